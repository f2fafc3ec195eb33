// Stand-in for the SDK server's logic: the answer to each of HostFuse's paths, computed from the
// decrypted request and this memory (users, tokens, orders, real-name records, sms codes).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

public class SdkAnswers {
    static final String ALNUM = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final String DIGITS = "0123456789";
    private static final String MINOR_TIPS = "根据国家防沉迷规定，未成年用户仅可在周五、周六、周日和法定节假日的20时至21时进行游戏，其他时间无法登录。";
    private static final SecureRandom RANDOM = new SecureRandom();

    private static class User {
        String id;
        String account;
        String password = "";
        String phone = "";
        String uniqueId = "";
    }

    private final SdkServer.Settings settings;
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> sidUsers = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    // Real-name records: user id -> whether the ID holder is a minor.
    private final Map<String, Boolean> minors = new HashMap<>();
    private final Map<String, Integer> orders = new HashMap<>();
    private final Map<String, Integer> heartbeats = new HashMap<>();

    SdkAnswers(SdkServer.Settings settings) {
        this.settings = settings;
    }

    void markPaid(String orderId) {
        if (orders.containsKey(orderId)) {
            orders.put(orderId, 2);
        }
    }

    String smsCodeFor(String phone) {
        return smsCodes.get(phone);
    }

    /** The title of the pay page for the order in the request. */
    String payPage(JsonObject req) {
        String orderId = str(req, "order_id");
        Integer status = orders.get(orderId);
        return "订单 " + orderId + (status == null ? " 不存在" : status == 2 ? " 已支付" : " 待支付");
    }

    JsonObject answer(String path, JsonObject req, String base) {
        JsonObject common = obj(req, "common");
        JsonObject data = new JsonObject();
        switch (path) {
            case "/union/v1/sdk/init": {
                JsonObject realName = new JsonObject();
                realName.addProperty("login", settings.realNameRequired || settings.realNameAfterLogin ? 1 : 0);
                realName.addProperty("model", settings.realNameAfterLogin ? 1 : 0);
                JsonObject union = new JsonObject();
                union.add("real_name_switch", realName);
                JsonObject pages = new JsonObject();
                pages.addProperty("service_agreement_url", base + "/page/service_agreement");
                pages.addProperty("privacy_notice_url", base + "/page/privacy_notice");
                pages.addProperty("juvenile_reminder_url", base + "/page/juvenile_reminder");
                data.add("union", union);
                data.add("evtelix", pages);
                return reply(0, "success", data);
            }
            case "/plat/v1/sdk/getDomain":
                data.addProperty("sdk", base);
                data.addProperty("pay", base);
                return reply(0, "success", data);
            case "/union/v1/sdk/login":
                return verifyLogin(req, common);
            case "/union/v1/sdk/realName":
                return realName(req);
            case "/cash/v1/channel/createOrder":
                return createOrder(req, common, base);
            case "/cash/v1/channel/query": {
                Integer status = orders.get(str(req, "order_id"));
                if (status == null) {
                    return reply(1, "订单不存在", null);
                }
                data.addProperty("order_id", str(req, "order_id"));
                data.addProperty("status", status);
                return reply(0, "success", data);
            }
            case "/plat/v2/ad/adConfig": {
                JsonObject position = new JsonObject();
                position.addProperty("adPositionId", "rv_" + str(common, "gid"));
                position.addProperty("channelId", 40);
                position.addProperty("adType", 1);
                JsonArray list = new JsonArray();
                list.add(position);
                data.add("list", list);
                return reply(0, "success", data);
            }
            case "/plat/v2/ad/adSwitchInfo":
                data.addProperty("enableAd", settings.enableAd);
                data.addProperty("directReward", settings.directReward);
                return reply(0, "success", data);
            case "/union/v1/sdk/heartbeat": {
                String userId = str(req, "user_id");
                heartbeats.merge(userId, 1, Integer::sum);
                data.addProperty("user_id", userId);
                data.addProperty("count", heartbeats.get(userId));
                data.add("interval_time", req.get("interval_time"));
                return reply(0, "success", data);
            }
            case "/plat/v2/ad/log":
            case "/union/v1/sdk/syncData":
                return reply(0, "success", null);
            case "/event/v1/log":
                data.addProperty("event_name", str(req, "event_name"));
                return reply(0, "success", data);
            case "/plat/v1/sdk/channelConfig":
                data.addProperty("gid", str(common, "gid"));
                data.addProperty("cid", str(common, "cid"));
                return reply(0, "success", data);
            case "/plat/v1/sdk/login":
                return platformLogin(req, common);
            case "/plat/v1/sdk/sendSmsMsg":
                smsCodes.put(str(req, "phone_number"), randomString(6, DIGITS));
                return reply(0, "验证码已发送", null);
            case "/plat/v1/sdk/getAccount": {
                String account;
                do {
                    account = "ev" + randomString(6, DIGITS);
                } while (byAccount(account) != null);
                data.addProperty("account", account);
                data.addProperty("password", randomString(8, ALNUM));
                return reply(0, "success", data);
            }
            case "/plat/v1/sdk/registerLogin": {
                String account = str(req, "account");
                if (account.isEmpty() || byAccount(account) != null) {
                    return reply(1, "账号已存在", null);
                }
                User user = newUser(account);
                user.password = str(req, "password");
                return reply(0, "注册成功", loginBody(user, common, true));
            }
            case "/plat/v1/sdk/retrievePwd": {
                // "phone_number" carries the account name or the bound phone.
                String who = str(req, "phone_number");
                User user = byAccount(who) != null ? byAccount(who) : byPhone(who);
                if (user == null) {
                    return reply(1, "账号不存在", null);
                }
                if (!useSmsCode(user.phone, str(req, "verify_code"))) {
                    return reply(1, "验证码错误", null);
                }
                user.password = str(req, "new_pwd");
                data.addProperty("user_id", user.id);
                data.addProperty("account", user.account);
                return reply(0, "密码已重置", data);
            }
            case "/plat/v1/sdk/loginOut": {
                String userId = tokens.remove(str(req, "token"));
                data.addProperty("user_id", userId == null ? "" : userId);
                return reply(0, "success", data);
            }
            case "/plat/v1/sdk/changeMobile": {
                User user = users.get(str(req, "user_id"));
                if (user == null) {
                    return reply(1, "用户不存在", null);
                }
                String phone = str(req, "phone_number");
                if (!useSmsCode(phone, str(req, "verify_code"))) {
                    return reply(1, "验证码错误", null);
                }
                user.phone = phone;
                data.addProperty("user_id", user.id);
                data.addProperty("phone_number", phone);
                return reply(0, "绑定成功", data);
            }
            default:
                return reply(-1, "unknown path", null);
        }
    }

    /** The channel's login check: UC sends {"sid"}, the platform's own channel a token. */
    private JsonObject verifyLogin(JsonObject req, JsonObject common) {
        JsonObject ext = obj(req, "ext_channel");
        User user = null;
        boolean reg = false;
        if (ext.has("sid")) {
            String userId = sidUsers.get(str(ext, "sid"));
            if (userId == null) {
                user = newUser(null);
                sidUsers.put(str(ext, "sid"), user.id);
                reg = true;
            } else {
                user = users.get(userId);
            }
        } else if (ext.has("token")) {
            user = users.get(tokens.get(str(ext, "token")));
        }
        if (user == null) {
            return reply(1, "登录校验失败", null);
        }
        JsonObject body = loginBody(user, common, reg);
        if (settings.realNameRequired && !minors.containsKey(user.id)) {
            return reply(119, "根据国家相关规定，请先完成实名认证再进入游戏", body);
        }
        if (Boolean.TRUE.equals(minors.get(user.id)) && !minorMayPlay(now())) {
            return reply(119, MINOR_TIPS, body);
        }
        return reply(0, "success", body);
    }

    /** Login types 0 account+password, 1 phone+sms code, 2 token, 3 one-tap unique_id. */
    private JsonObject platformLogin(JsonObject req, JsonObject common) {
        User user;
        boolean reg = false;
        switch (req.get("type").getAsInt()) {
            case 0: {
                JsonObject login = obj(req, "account_login");
                user = byAccount(str(login, "account"));
                if (user == null || !str(login, "password").equals(user.password)) {
                    return reply(1, "账号或密码错误", null);
                }
                break;
            }
            case 1: {
                JsonObject login = obj(req, "phone_login");
                String phone = str(login, "phone_number");
                if (!useSmsCode(phone, str(login, "verify_code"))) {
                    return reply(1, "验证码错误", null);
                }
                user = byPhone(phone);
                if (user == null) {
                    user = newUser(null);
                    user.phone = phone;
                    reg = true;
                }
                break;
            }
            case 2:
                user = users.get(tokens.get(str(req, "token")));
                if (user == null) {
                    return reply(1, "登录已失效，请重新登录", null);
                }
                break;
            case 3: {
                JsonObject login = obj(req, "third_login");
                String uniqueId = str(login, "unique_id");
                if (uniqueId.isEmpty() || str(login, "access_token").isEmpty()) {
                    return reply(1, "一键登录失败", null);
                }
                user = null;
                for (User u : users.values()) {
                    if (u.uniqueId.equals(uniqueId)) {
                        user = u;
                    }
                }
                if (user == null) {
                    user = newUser(null);
                    user.uniqueId = uniqueId;
                    reg = true;
                }
                break;
            }
            default:
                return reply(1, "不支持的登录方式", null);
        }
        return reply(0, "登录成功", loginBody(user, common, reg));
    }

    /** Judges adult or minor from the ID's birth date; confirm 1 only previews the tips. */
    private JsonObject realName(JsonObject req) {
        int age = age(str(req, "id_card"));
        if (age < 0) {
            return reply(1, "身份证号码无效", null);
        }
        boolean minor = age < 18;
        if ("0".equals(str(req, "confirm"))) {
            minors.put(str(req, "user_id"), minor);
        }
        JsonObject data = new JsonObject();
        data.addProperty("anti_status", minor ? 1 : 0);
        data.addProperty("tips", minor ? MINOR_TIPS : "实名认证成功");
        return reply(0, "success", data);
    }

    private JsonObject createOrder(JsonObject req, JsonObject common, String base) {
        if (str(req, "cp_sign").isEmpty()) {
            return reply(1, "缺少游戏签名", null);
        }
        String orderId = "SO" + System.currentTimeMillis() + (orders.size() + 1);
        orders.put(orderId, 1);
        String notifyUrl = base + "/cash/v1/channel/notify/" + str(common, "game_site") + "/" + str(common, "cid");
        String amount = new BigDecimal(str(req, "amount")).movePointLeft(2).setScale(2, RoundingMode.FLOOR).toPlainString();
        // The channel's pay fields in name order, then the secret.
        String accountId = str(obj(req, "ext_channel"), "accountId");
        JsonObject ext = new JsonObject();
        ext.addProperty("sign", md5("accountId=" + accountId + "amount=" + amount + "cpOrderId=" + orderId
                + "notifyUrl=" + notifyUrl + settings.gameSecret));
        JsonObject data = new JsonObject();
        data.addProperty("order_id", orderId);
        data.addProperty("pay_inside", settings.payInside);
        data.addProperty("ext_channel", ext.toString());
        data.addProperty("notify_url", notifyUrl);
        return reply(0, "success", data);
    }

    private JsonObject loginBody(User user, JsonObject common, boolean reg) {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String token = randomString(32, ALNUM);
        tokens.put(token, user.id);
        Boolean minor = minors.get(user.id);
        JsonObject channelResp = new JsonObject();
        channelResp.addProperty("uid", user.account);
        JsonObject pkg = new JsonObject();
        pkg.addProperty("aid", str(common, "aid"));
        pkg.addProperty("form_id", str(common, "form_id"));
        JsonObject body = new JsonObject();
        body.addProperty("user_id", user.id);
        body.addProperty("account", user.account);
        body.addProperty("token", token);
        body.addProperty("has_real_name", minor == null ? 0 : 1);
        body.addProperty("anti_status", Boolean.TRUE.equals(minor) ? 1 : 0);
        body.addProperty("timestamp", timestamp);
        body.addProperty("cp_sign", md5(user.id + timestamp + settings.gameSecret));
        body.addProperty("ext_channel_resp", channelResp.toString());
        body.addProperty("from_wx_game", 0);
        body.add("user_package_info", pkg);
        body.addProperty("is_reg_user", reg ? 1 : 0);
        return body;
    }

    private User newUser(String account) {
        User user = new User();
        user.id = String.valueOf(100001 + users.size());
        user.account = account != null ? account : "u" + user.id;
        users.put(user.id, user);
        return user;
    }

    private User byAccount(String account) {
        for (User u : users.values()) {
            if (u.account.equals(account)) {
                return u;
            }
        }
        return null;
    }

    private User byPhone(String phone) {
        for (User u : users.values()) {
            if (!phone.isEmpty() && u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    /** A code is good once, for the phone it was sent to. */
    private boolean useSmsCode(String phone, String code) {
        if (!code.isEmpty() && code.equals(smsCodes.get(phone))) {
            smsCodes.remove(phone);
            return true;
        }
        return false;
    }

    /** The server's clock: system property stub.now (e.g. 2026-12-18T20:30) when set, read at each call. */
    static LocalDateTime now() {
        String now = System.getProperty("stub.now");
        return now == null ? LocalDateTime.now() : LocalDateTime.parse(now);
    }

    /** As MINOR_TIPS say: Friday, Saturday and Sunday from 20:00 to 21:00 (holidays left out). */
    static boolean minorMayPlay(LocalDateTime time) {
        return time.getDayOfWeek().compareTo(DayOfWeek.FRIDAY) >= 0 && time.getHour() == 20;
    }

    /** Age from the birth date in a 15- or 18-digit ID number, -1 when it has none. */
    static int age(String id) {
        String birth = id.length() == 18 ? id.substring(6, 14) : id.length() == 15 ? "19" + id.substring(6, 12) : "";
        try {
            return Period.between(LocalDate.parse(birth, DateTimeFormatter.BASIC_ISO_DATE), now().toLocalDate()).getYears();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static JsonObject reply(int code, String msg, JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }

    /** A string field, or the JSON text of an object; "" when missing. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** An object field, also when it was sent as JSON text; empty when missing. */
    private static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e != null && e.isJsonPrimitive() && e.getAsString().startsWith("{")) {
            e = JsonParser.parseString(e.getAsString());
        }
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static String randomString(int length, String chars) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
