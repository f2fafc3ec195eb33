// Stand-in for the web game's own server (GameData's addresses in warcraft_game.properties): it
// signs the shell's logins and orders with the game's secret and serves the game page.
package standin.game;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import standin.server.SdkAnswers;
import standin.server.SdkServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class GameServer {
    public static final int PORT = 18081;
    // The order sign covers these pay-request fields, in this order (the platform's cp sign: the
    // values sorted by the platform's field names, then the secret).
    private static final String[] ORDER_FIELDS = {"amount", "callbackInfo", "notifyUrl", "orderId",
            "productDesc", "productId", "productName", "rate", "roleId", "roleLevel", "roleName",
            "roleVipLevel", "serverId", "serverName", "userId"};

    private final HttpServer http;
    private final String secret;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final AtomicInteger orders = new AtomicInteger();
    private boolean echo;

    private GameServer(HttpServer http, String secret) {
        this.http = http;
        this.secret = secret;
    }

    /** The secret is the one the game shares with the platform (system property stub.gameSecret). */
    public static GameServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            GameServer server = new GameServer(http, System.getProperty("stub.gameSecret", "your_secret_key"));
            http.createContext("/", server::handle);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    /** One line per request: "POST <path> <request json>" or "GET <path>?<query>". */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if ("GET".equals(ex.getRequestMethod())) {
            String query = ex.getRequestURI().getRawQuery();
            record("GET " + path + (query == null ? "" : "?" + query));
            if (path.equals("/game/index.html")) {
                SdkServer.send(ex, 200, "text/html; charset=UTF-8", PAGE);
            } else {
                SdkServer.send(ex, 404, "text/plain", "not found");
            }
            return;
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        record("POST " + path + " " + body);
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        JsonObject reply = new JsonObject();
        if (path.equals("/game/loginSign") && request.has("uid")) {
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            reply.addProperty("time", time);
            reply.addProperty("sign", SdkAnswers.md5(text(request, "uid") + text(request, "channel")
                    + text(request, "token") + time + secret));
        } else if (path.equals("/game/paySign") && request.has("amount")) {
            // The game's own order id: the page's, else a new one.
            if (text(request, "orderId").isEmpty()) {
                request.addProperty("orderId", "wc" + System.currentTimeMillis() + "_" + orders.incrementAndGet());
            }
            StringBuilder values = new StringBuilder();
            for (String field : ORDER_FIELDS) {
                values.append(text(request, field));
            }
            reply.addProperty("cp_order_id", text(request, "orderId"));
            reply.addProperty("amount", request.get("amount").getAsInt());
            reply.addProperty("callback_info", text(request, "callbackInfo"));
            reply.addProperty("notify_url", text(request, "notifyUrl"));
            reply.addProperty("sign", SdkAnswers.md5(values + secret));
        } else {
            SdkServer.send(ex, 400, "text/plain", "bad request");
            return;
        }
        SdkServer.send(ex, 200, "application/json; charset=UTF-8", reply.toString());
    }

    private static String text(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
    }

    private void record(String line) {
        requests.add(line);
        if (echo) {
            System.out.println(line);
        }
    }

    // The game page: the shell calls java2js.callJsFunc(name[, param]); the page calls the shell
    // through js2java.callJavaFunc(name[, param]).
    private static final String PAGE = "<!DOCTYPE html>\n"
            + "<html><head><meta charset=\"utf-8\"><title>warcraft</title>\n"
            + "<script>\n"
            + "var role = {type: 1, uid: 'r1', name: 'hero', level: '1', vip: '0', power: '100', server_id: '1', server_name: 's1'};\n"
            + "var java2js = {callJsFunc: function (name, param) {\n"
            + "  document.getElementById('log').textContent += name + (param ? ' (' + param.length + ' chars)' : '') + '\\n';\n"
            + "}};\n"
            + "function call(name, param) { js2java.callJavaFunc(name, param === undefined ? null : JSON.stringify(param)); }\n"
            + "function submit(type) { role.type = type; if (type == 3) role.level = String(+role.level + 1); call('submit', role); }\n"
            + "</script></head>\n"
            + "<body onload=\"document.getElementById('who').textContent = new URLSearchParams(location.search).get('user_id')\">\n"
            + "<p>player <span id=\"who\"></span></p>\n"
            + "<button onclick=\"submit(1)\">create role</button>\n"
            + "<button onclick=\"submit(2)\">enter</button>\n"
            + "<button onclick=\"submit(3)\">level up</button>\n"
            + "<button onclick=\"call('pay', {money: 6, item_id: 'gem60', name: '60 gems', desc: 'gems', uid: role.uid})\">pay 6</button>\n"
            + "<button onclick=\"call('showMovie')\">movie</button>\n"
            + "<button onclick=\"call('getLoginImg')\">login image</button>\n"
            + "<button onclick=\"call('getLogoImg')\">logo</button>\n"
            + "<button onclick=\"js2java.callJavaFunc('joinQQGroup', 'key')\">QQ group</button>\n"
            + "<button onclick=\"call('showServiceAgreement')\">agreement</button>\n"
            + "<button onclick=\"call('showPrivacyNotice')\">privacy</button>\n"
            + "<button onclick=\"call('logout')\">switch account</button>\n"
            + "<pre id=\"log\"></pre>\n"
            + "</body></html>\n";

    public static void main(String[] args) {
        GameServer server = start(PORT);
        server.echo = true;
        System.out.println("GameServer listening on http://127.0.0.1:" + PORT + "/game/index.html");
    }
}
