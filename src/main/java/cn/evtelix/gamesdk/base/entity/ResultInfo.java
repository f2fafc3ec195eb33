package cn.evtelix.gamesdk.base.entity;

/**
 * A server reply: code (0 = success), msg and the decrypted data as JSON text.
 */
public class ResultInfo {
    public int code;
    public String msg = "";
    public String data = "";

    public boolean isSuccess() {
        return code == 0;
    }

    @Override
    public String toString() {
        return "ResultInfo{code=" + code + ", msg='" + msg + "', data=" + data + "}";
    }
}
