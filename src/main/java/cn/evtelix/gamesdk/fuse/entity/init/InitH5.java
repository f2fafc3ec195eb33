package cn.evtelix.gamesdk.fuse.entity.init;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化H5配置, kept as the server sends it.
 */
public class InitH5 {
    public JSONObject data;

    /**
     * Returns null when the text is not a JSON object.
     */
    public static InitH5 toBean(String json) {
        try {
            InitH5 bean = new InitH5();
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
