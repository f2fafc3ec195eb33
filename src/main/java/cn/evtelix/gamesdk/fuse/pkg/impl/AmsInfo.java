/*
 * Reads an underscore-separated channel string by calling a static getChannel(Context), found by
 * reflection on an optional class, and exposes its parts as package config fields for
 * PackageInfoBase.build. Part 0 is the form id, part 1 the aid, part 2 the form group id and part
 * 3 the cid. The first part starting with "m" is the material id, while game id and site come from
 * ParamsUtils. For "12_ab_7_3_m99" this gives form id 12, aid ab, group 7, cid 3 and material m99.
 */
package cn.evtelix.gamesdk.fuse.pkg.impl;

import android.content.Context;
import android.text.TextUtils;

import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.base.utils.ParamsUtils;
import cn.evtelix.gamesdk.fuse.pkg.base.PackageInfoBase;
import cn.evtelix.network.model.ParamMap;

import java.lang.reflect.Method;

public class AmsInfo extends PackageInfoBase {
    String channel = "";
    String[] params;
    public AmsInfo(Context context) {
        super(context);
        Logger.i("initChannel channelInfo try from ams");
        // If the class or method is absent, or the call fails, the exception is logged and channel
        // stays empty, which makes isSuccess false.
        try {
            Class<?> cls = Class.forName("cn.evtelix.toufang.AmsUtils");
            Method getChannel = cls.getMethod("getChannel", Context.class);
            channel = (String) getChannel.invoke(null, context);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("initChannel not ams package", e.getMessage());
        }
        // A null or empty result leaves params null. The getters that read params are reached
        // through build only after isSuccess is true.
        if (TextUtils.isEmpty(channel)) {
            return;
        }
        Logger.i("initChannel channelInfo from ams");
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
        // With fewer than four parts the cid falls back to ParamsUtils. A non-numeric fourth part
        // throws out of this method, and build then reports failure.
        if (params.length >3){
            ParamMap.put("cid", params[3]);
            cid = Integer.parseInt(params[3]);
            Logger.i("initChannel channelId FORM ams: " + cid);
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
            // The raw third part goes into ParamMap before parsing, so it is recorded even when
            // the parse fails and -1 is returned.
            ParamMap.put("form_group_id", params[2]);
            try {
                res = Integer.parseInt(params[2]);
                Logger.i("initChannel formGroupId FORM ams: "+ res);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    @Override
    public String getMaterialId() {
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
