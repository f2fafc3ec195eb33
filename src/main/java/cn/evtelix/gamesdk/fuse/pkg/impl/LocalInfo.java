/*
 * Answers each package setting from ParamsUtils, using the context held by PackageInfoBase, with
 * one override per setting; no result is stored in this class.
 */
package cn.evtelix.gamesdk.fuse.pkg.impl;

import android.content.Context;

import cn.evtelix.gamesdk.base.utils.ParamsUtils;
import cn.evtelix.gamesdk.fuse.pkg.base.PackageInfoBase;

/**
 * The fallback source: the local settings read by ParamsUtils; it always succeeds.
 */
public class LocalInfo extends PackageInfoBase {

    public LocalInfo(Context context) {
        super(context);
    }

    @Override
    protected String getGameId() {
        return ParamsUtils.getGid(context);
    }

    @Override
    protected String getGameSite() {
        return ParamsUtils.getGameSite(context);
    }

    @Override
    protected Integer getCid() {
        return ParamsUtils.getCid(context);
    }

    @Override
    protected Integer getFormGroupId() {
        return ParamsUtils.getFromGroupId(context);
    }

    @Override
    protected Integer getFormId() {
        return ParamsUtils.getFormId(context);
    }

    @Override
    protected String getMaterialId() {
        return ParamsUtils.getMaterialId(context);
    }

    @Override
    protected String getAid() {
        return ParamsUtils.getAid(context);
    }

    /**
     * Unlike WalleInfo, success here does not depend on any value being present, so a null or
     * unset setting still counts as a successful read.
     */
    @Override
    protected boolean isSuccess() {
        return true;
    }
}
