// Stand-in for the UC game SDK's request helpers (a sign-in and billing service that is not rebuilt here).
package cn.uc.gamesdk.request;

import java.util.Map;

/**
 * A server's answer ({"code","msg","data"}), or a failure made on this side.
 */
public class RequestResult {
    private int code;
    private String msg;
    private Map<String, Object> data;

    public static RequestResult failure(int code, String msg) {
        RequestResult result = new RequestResult();
        result.code = code;
        result.msg = msg;
        return result;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Map<String, Object> getData() {
        return data;
    }
}
