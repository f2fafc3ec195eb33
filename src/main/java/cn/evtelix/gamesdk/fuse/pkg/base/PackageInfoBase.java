/*
 * Turns one channel-info source into a PackageConfigInfo. Subclasses supply each field through the
 * abstract getters and report through isSuccess whether they found data, and build reads those
 * getters into the model. A source whose isSuccess is false yields a model on which only
 * success=false has been set.
 */
package cn.evtelix.gamesdk.fuse.pkg.base;

import android.content.Context;

import cn.evtelix.gamesdk.fuse.pkg.model.PackageConfigInfo;

public abstract class PackageInfoBase {
    protected Context context;

    public PackageInfoBase(Context context){
        this.context = context;
    }

    protected abstract String getGameId();

    protected abstract String getGameSite();

    protected abstract Integer getCid();

    protected abstract Integer getFormGroupId();

    protected abstract Integer getFormId();

    protected abstract String getMaterialId();

    protected abstract String getAid();

    protected abstract boolean isSuccess();


    /**
     * Success is set last, and only after every getter has returned. A getter that throws, such as
     * a failed number parse, lands in the catch, and the partly filled model is returned with
     * success still false, so the caller treats the source as failed.
     */
    public PackageConfigInfo build(){
        PackageConfigInfo packageParamsModel = new PackageConfigInfo();
        packageParamsModel.setSuccess(false);

        try {
            if(isSuccess()) {
                packageParamsModel.setGameId(getGameId());
                packageParamsModel.setGameSite(getGameSite());
                packageParamsModel.setCid(getCid());
                //        扩展字段
                packageParamsModel.setFormId(getFormId());
                packageParamsModel.setFormGroupId(getFormGroupId());
                packageParamsModel.setMaterialId(getMaterialId());
                packageParamsModel.setAid(getAid());
                packageParamsModel.setSuccess(isSuccess());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return packageParamsModel;
    }
}
