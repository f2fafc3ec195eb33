package cn.evtelix.gamesdk.fuse.entity.init;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化更新配置, kept as the server sends it.
 */
public class InitUpdate {
    public JSONObject data;

    /**
     * Returns null when the text is not a JSON object.
     */
    public static InitUpdate toBean(String json) {
        try {
            InitUpdate bean = new InitUpdate();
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
