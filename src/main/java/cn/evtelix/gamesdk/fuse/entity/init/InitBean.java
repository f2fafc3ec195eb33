/*
 * Parses the init response JSON into an InitBean: the required "union" object feeds optional
 * sub-beans for notice, update, H5, the TF SDK and the real-name switch; the "evtelix" object
 * supplies the agreement and privacy URLs; and "device_package_info" pushes three ad attribution
 * values into the shared ParamMap. Empty input or a missing "union" gives null.
 */
package cn.evtelix.gamesdk.fuse.entity.init;

import android.text.TextUtils;

import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.network.model.ParamMap;
import cn.evtelix.support.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InitBean {
    public InitUnion union;
    /**
     * Raw "evtelix" object as received; stays null when the key is absent.
     */
    public JSONObject evtelix;
    public String serviceAgreementUrl;
    public String privacyUrl;
    public JSONObject devicePackageInfo;

    public InitBean() {

    }

    public static InitBean toInitBean(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        InitBean bean = null;
        try {
            JSONObject jsonObject = new JSONObject(data);
            // getJSONObject throws when "union" is missing, so the catch runs before any bean
            // exists and null is returned.
            JSONObject unionObj = jsonObject.getJSONObject("union");
            bean = new InitBean();
            InitUnion union = new InitUnion();

            // Each sub-object is optional and is handed to its toBean as JSON text; an absent key
            // leaves that field null.
            if (JsonUtils.hasJsonKey(unionObj, "init_notice"))
                union.init_notice = InitNotice.toBean(unionObj.getString("init_notice"));
            if (JsonUtils.hasJsonKey(unionObj, "init_update"))
                union.init_update = InitUpdate.toBean(unionObj.getString("init_update"));
            if (JsonUtils.hasJsonKey(unionObj, "init_h5"))
                union.init_h5 = InitH5.toBean(unionObj.getString("init_h5"));
            if (JsonUtils.hasJsonKey(unionObj, "init_tf_sdk"))
                union.init_tf_sdk = InitTFSdk.toBean(unionObj.getString("init_tf_sdk"));
            if (JsonUtils.hasJsonKey(unionObj, "real_name_switch"))
                union.init_real_name_switch = InitRealNameSwitch.toBean(unionObj.getString("real_name_switch"));

            // union is attached before the evtelix block, so a JSONException there still returns a
            // bean with union set.
            bean.union = union;
            // Both URLs are taken from the "evtelix" object only; if it is absent they stay null.
            if (JsonUtils.hasJsonKey(jsonObject, "evtelix")) {
                bean.evtelix = jsonObject.getJSONObject("evtelix");
                Logger.i(bean.evtelix.toString());
                if (JsonUtils.hasJsonKey(bean.evtelix, "service_agreement_url")) {
                    bean.serviceAgreementUrl = bean.evtelix.getString("service_agreement_url");
                }
                Logger.i(bean.serviceAgreementUrl);
                if (JsonUtils.hasJsonKey(bean.evtelix, "privacy_notice_url")) {
                    bean.privacyUrl = bean.evtelix.getString("privacy_notice_url");
                }
                Logger.i(bean.privacyUrl);
            }

            try {
                // The object is stored before its keys are read; a missing key stops the remaining
                // ParamMap puts without error, keeping the earlier ones.
                bean.devicePackageInfo = jsonObject.getJSONObject("device_package_info");
                JSONObject obj = bean.devicePackageInfo;
                ParamMap.put("click_code", obj.getString("click_code"));
                ParamMap.put("material_id", obj.getString("material_id"));
                ParamMap.put("adv_id", obj.getString("adv_id"));
            } catch (Exception e) {
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }

    @Override
    public String toString() {
        // Only union and evtelix are printed; the URLs and device info are left out.
        return "InitBean{" +
                "union=" + union +
                ", evtelix=" + evtelix +
                '}';
    }
}
