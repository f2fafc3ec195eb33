package cn.evtelix.gamesdk.fuse.pkg;

import android.content.Context;

import cn.evtelix.gamesdk.base.entity.PlatCIdMap;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.base.utils.ParamsUtils;
import cn.evtelix.gamesdk.fuse.pkg.impl.AmsInfo;
import cn.evtelix.gamesdk.fuse.pkg.impl.HumeInfo;
import cn.evtelix.gamesdk.fuse.pkg.impl.LocalInfo;
import cn.evtelix.gamesdk.fuse.pkg.impl.WalleInfo;
import cn.evtelix.gamesdk.fuse.pkg.model.PackageConfigInfo;

/**
 * Picks one PackageConfigInfo for the package: for cid 1 or 249, hume, then ams, then walle are
 * tried in that order; whatever has not succeeded falls back to LocalInfo.
 */
public class PackageConfigInfoManager {

  public static PackageConfigInfo getPackInfo(Context context){
    PackageConfigInfo packageParamsModel = new PackageConfigInfo();

    // getCid is read twice here; only cid 1 or 249 tries the hume, ams and walle sources, all
    // other cids go straight to the local fallback.
    boolean needTf = ParamsUtils.getCid(context) == PlatCIdMap.Evtelix || ParamsUtils.getCid(context) == PlatCIdMap.SWHT;
    if (needTf) {
      //依次尝试 hume、ams、walle 渠道信息
      packageParamsModel = new HumeInfo(context).build();
      Logger.i("initChannel after hume:" + packageParamsModel);

      if (packageParamsModel.isSuccess()) {
        Logger.i("PackageInfoManager init by hume");
      } else {
        packageParamsModel = new AmsInfo(context).build();
        Logger.i("initChannel after ams:" + packageParamsModel);
        if (packageParamsModel.isSuccess()) {
          Logger.i("PackageInfoManager init by ams");
        } else {
          packageParamsModel = new WalleInfo(context).build();
          Logger.i("initChannel after walle:" + packageParamsModel);
          if (packageParamsModel.isSuccess()) {
            Logger.i("PackageInfoManager init by walle");
          }
        }
      }
    } else {
//      其他渠道直接走兜底配置
      Logger.i("PackageInfoManager needTf false");
    }


    // Covers both a non-1/249 cid (the default model is reached without setSuccess) and a run
    // where all three sources failed; the result is always from LocalInfo in those cases.
    if(!packageParamsModel.isSuccess()) {
      Logger.i("PackageInfoManager init by local");
      packageParamsModel = new LocalInfo(context).build();
      Logger.i("initChannel after local:" + packageParamsModel);
    }
    Logger.i("PackageInfoManager init to" + packageParamsModel);

    return packageParamsModel;
  }

}
