/*
 * Builds package config from the key-value map that WalleChannelReader returns for the context,
 * reading each field under its HL_ key. Success needs only a non-null, non-empty map, so a map
 * lacking some keys still succeeds. String fields then come back as whatever the map gives for a
 * missing key, and numeric fields come back as -1.
 */
package cn.evtelix.gamesdk.fuse.pkg.impl;

import android.content.Context;
import android.text.TextUtils;

import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.fuse.pkg.base.PackageInfoBase;
import cn.evtelix.gamesdk.fuse.walle.WalleChannelReader;

import java.util.Map;

public class WalleInfo extends PackageInfoBase {
    Map<String, String> channelInfoMap;
    public WalleInfo(Context context) {
        super(context);
        // A null map makes isSuccess false, so build never reaches the getters that dereference
        // it.
        channelInfoMap = WalleChannelReader.getChannelInfoMap(context);
        Logger.i("initChannel channelInfo try from walle:" + channelInfoMap);

    }

    @Override
    public String getGameId() {
        return channelInfoMap.get("HL_GID");
    }

    @Override
    public String getGameSite() {
        return channelInfoMap.get("HL_GAME_SITE");
    }

    @Override
    public Integer getCid() {
        Integer res = -1;
        // An empty or missing HL_CID keeps -1. A non-numeric one throws, and build then reports
        // failure.
        if(!TextUtils.isEmpty(channelInfoMap.get("HL_CID"))) {
            res = Integer.parseInt(channelInfoMap.get("HL_CID"));
        }
        return res;
    }

    @Override
    public Integer getFormId() {
        Integer res = -1;
        if(!TextUtils.isEmpty(channelInfoMap.get("HL_FORM_ID"))) {
            res = Integer.parseInt(channelInfoMap.get("HL_FORM_ID"));
        }
        return res;
    }

    @Override
    protected String getAid() {
        return channelInfoMap.get("HL_AID");
    }

    @Override
    public Integer getFormGroupId() {
        Integer res = -1;
        String formGroupId = channelInfoMap.get("HL_FORM_GID");
        if(!TextUtils.isEmpty(formGroupId)) {
            res = Integer.parseInt(formGroupId);
        }
        return res;
    }

    @Override
    public String getMaterialId() {
        return channelInfoMap.get("HL_M_ID");
    }

    @Override
    protected boolean isSuccess() {
        return channelInfoMap != null && !channelInfoMap.isEmpty();
    }


}
