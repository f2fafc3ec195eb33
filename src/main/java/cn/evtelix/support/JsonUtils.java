/*
 * Reports whether a JSON object holds the given key.
 */
package cn.evtelix.support;

import org.json.JSONObject;

public class JsonUtils {

    public static boolean hasJsonKey(JSONObject jsonObject, String key) {
        return jsonObject.has(key);
    }
}
