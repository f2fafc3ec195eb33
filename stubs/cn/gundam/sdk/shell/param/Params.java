// Stand-in for the UC game SDK's request helpers (a sign-in and billing service that is not rebuilt here).
package cn.gundam.sdk.shell.param;

import cn.uc.gamesdk.log.SdkLog;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * Parameters whose fields marked with {@link Key} become a JSON object; a field holding Params
 * becomes a nested object.
 */
public class Params {

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Key {
        String value();
    }

    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        for (Class<?> cls = getClass(); cls != null && cls != Params.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                Key key = field.getAnnotation(Key.class);
                if (key == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(this);
                    json.put(key.value(), value instanceof Params ? ((Params) value).toJsonObject() : value);
                } catch (Exception e) {
                    SdkLog.error("Params", "toJsonObject", key.value(), e);
                }
            }
        }
        return json;
    }
}
