/*
 * Holds one account of the platform's own channel as four strings: user id, username, token and
 * password. toJSONObject writes all four under those names. toString prints only the user id and
 * username.
 */
package cn.evtelix.core.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One account of the platform's own channel, as SessionUtils saves it.
 */
public class Session {
    private String userId;
    private String username;
    private String token;
    private String password;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so any unset field is simply
            // absent from the result.
            jsonObject.put("userId", userId);
            jsonObject.put("username", username);
            jsonObject.put("token", token);
            jsonObject.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        return "Session{userId=" + userId + ", username=" + username + "}";
    }
}
