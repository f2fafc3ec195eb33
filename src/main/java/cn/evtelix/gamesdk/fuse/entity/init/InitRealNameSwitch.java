package cn.evtelix.gamesdk.fuse.entity.init;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名开关: login 0 = no real-name step after login, 1 = the dialog; model 0 = it cannot be closed.
 */
public class InitRealNameSwitch {
    public int login;
    public int model;

    /**
     * Returns null when the text is not a JSON object; a missing key reads as 0.
     */
    public static InitRealNameSwitch toBean(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            InitRealNameSwitch bean = new InitRealNameSwitch();
            bean.login = obj.optInt("login");
            bean.model = obj.optInt("model");
            return bean;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
        return "InitRealNameSwitch{login=" + login + ", model=" + model + "}";
    }
}
