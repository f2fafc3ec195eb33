package cn.evtelix.gamesdk.fuse.entity.init;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化投放SDK配置, kept as the server sends it.
 */
public class InitTFSdk {
    public JSONObject data;

    /**
     * Returns null when the text is not a JSON object.
     */
    public static InitTFSdk toBean(String json) {
        try {
            InitTFSdk bean = new InitTFSdk();
            bean.data = new JSONObject(json);
            return bean;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
        return String.valueOf(data);
    }
}
