/*
 * Holds the server-verified login in one process-wide instance whose public fields the login code
 * writes directly. reset clears every field back to empty strings and zeros, and toJsonString
 * turns the current values into the JSON the game receives.
 */
package cn.evtelix.gamesdk.base.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The current login as verified by the server (one shared instance).
 */
public class FuseBackLoginInfo {
    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static final FuseBackLoginInfo INSTANCE = new FuseBackLoginInfo();

    /**
     * Strings start as "" and reset back to "", never null, so FuseSdkImpl.getCurrentUserId
     * returns "" when nobody is logged in.
     */
    public String userId = "";
    public int hasRealName;
    public int antiStatus;
    public String timeStamp = "";
    public String cpSign = "";
    public String extChannelResp = "";
    public int fromWxGame;
    public String aid = "";
    public String formId = "";
    public int isRegUser;
    public String antiTips = "";
    public String realNameTips = "";

    private FuseBackLoginInfo() {
    }

    public static FuseBackLoginInfo getInstance() {
        return INSTANCE;
    }

    /**
     * Forgets the login.
     */
    public void reset() {
        userId = "";
        hasRealName = 0;
        antiStatus = 0;
        timeStamp = "";
        cpSign = "";
        extChannelResp = "";
        fromWxGame = 0;
        aid = "";
        formId = "";
        isRegUser = 0;
        antiTips = "";
        realNameTips = "";
    }

    /**
     * The login as the game receives it, under the server's key names.
     */
    public String toJsonString() {
        // antiTips and realNameTips are not written here. If a put fails, the text still holds
        // every key added before it.
        JSONObject jo = new JSONObject();
        try {
            jo.put("user_id", userId);
            jo.put("has_real_name", hasRealName);
            jo.put("anti_status", antiStatus);
            jo.put("timestamp", timeStamp);
            jo.put("cp_sign", cpSign);
            jo.put("ext_channel_resp", extChannelResp);
            jo.put("from_wx_game", fromWxGame);
            jo.put("aid", aid);
            jo.put("form_id", formId);
            jo.put("is_reg_user", isRegUser);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }
}
