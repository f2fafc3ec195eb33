/*
 * Parses the same "_"-separated layout as the ams source, but takes the channel string from a
 * static getChannel(Context) reached by reflection on a different optional class. The manager
 * tries this source before the others. Parts map to form id, aid, form group id and cid in that
 * order, and the first part beginning with "m" is the material id.
 */
package cn.evtelix.gamesdk.fuse.pkg.impl;

import android.content.Context;
import android.text.TextUtils;

import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.base.utils.ParamsUtils;
import cn.evtelix.gamesdk.fuse.pkg.base.PackageInfoBase;
import cn.evtelix.network.model.ParamMap;

import java.lang.reflect.Method;

public class HumeInfo extends PackageInfoBase {
    String channel = "";
    String[] params;
    public HumeInfo(Context context) {
        super(context);
        Logger.i("initChannel channelInfo try from hume");
        // Any failure in the reflective lookup or call is logged without a stack trace and leaves
        // channel empty, so isSuccess is false.
        try {
            Class<?> cls = Class.forName("cn.evtelix.toufang.HumeUtils");
            Method getChannel = cls.getMethod("getChannel", Context.class);
            channel = (String) getChannel.invoke(null, context);
            Logger.i("hume channel",channel);
        } catch (Exception e) {
            Logger.e("initChannel not byteDance package");
        }
        if (TextUtils.isEmpty(channel)) {
            return;
        }
        Logger.i("initChannel channelInfo from hume");
        // String.split drops trailing empty parts but keeps leading ones. "_ab" gives ["", "ab"],
        // so the form id falls back to -1 while the aid is ab.
        params = channel.split("_");
    }

    @Override
    public String getGameId() {
        return ParamsUtils.getGid(context);
    }

    @Override
    public String getGameSite() {
        return ParamsUtils.getGameSite(context);
    }

    @Override
    public Integer getCid() {
        Integer cid;
        // Fewer than four parts fall back to the cid from ParamsUtils. A non-numeric fourth part
        // throws, and build reports failure.
        if (params.length >3){
            ParamMap.put("cid", params[3]);
            cid = Integer.parseInt(params[3]);
            Logger.i("initChannel channelId FORM HUME: " + cid);
        }else{
            cid = ParamsUtils.getCid(context);
            Logger.i("initChannel channelId FORM Local: " + cid);
        }
        return cid;
    }

    @Override
    public Integer getFormId() {
        int res = -1;
        String formId = params[0];
        if(!TextUtils.isEmpty(formId)) {
            res = Integer.parseInt(formId);
        }
        return res;
    }

    @Override
    protected String getAid() {

        String res = "";
        String aid = params[1];
        if(!TextUtils.isEmpty(aid)) {
            res = aid;
        }
        return res;
    }

    @Override
    public Integer getFormGroupId() {
        int res = -1;
        if(params.length>2){
            ParamMap.put("form_group_id", params[2]);
            try {
                res = Integer.parseInt(params[2]);
                Logger.i("initChannel formGroupId FORM HUME: "+ res);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    @Override
    public String getMaterialId() {

        // The scan covers every part, so an aid beginning with "m" is returned as the material id:
        // "12_m5_7_3" gives m5.
        String res = "";
        for(String s : params){
            if(s.startsWith("m")) {
                return s;
            }
        }
        return res;
    }

    @Override
    protected boolean isSuccess() {
        return !TextUtils.isEmpty(channel);
    }
}
