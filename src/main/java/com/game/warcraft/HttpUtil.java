/*
 * Sends JSON to the game server over HttpURLConnection and returns the reply as text.
 */
package com.game.warcraft;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import cn.evtelix.gamesdk.base.utils.Logger;

/**
 * Blocking HTTP for the game server; callers run it off the UI thread.
 */
public class HttpUtil {

    /**
     * Posts the JSON and returns the reply's text, or "" when the request fails.
     */
    public static String post(String url, JSONObject body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            // Both timeouts are 10 seconds; hitting either one lands in the catch and returns "".
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            // The body is the JSON object's compact text, encoded as UTF-8 to match the header.
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200, including other 2xx codes, is logged and returned as "",
            // just like a network failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.e("post " + url + " code " + conn.getResponseCode());
                return "";
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            in.close();
            // Decoded as UTF-8 whatever charset the reply declares.
            return baos.toString("UTF-8");
        } catch (Exception e) {
            Logger.e("post " + url + " failed: " + e);
            return "";
        } finally {
            // Runs on every path, including the early returns, so the connection is always
            // released.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
