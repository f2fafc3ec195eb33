// Stand-in for the SDK's own server (HostFuse's paths): it speaks OkhttpRequest's encrypted
// {"p","ts"} envelope both ways and answers every call from its own memory (see SdkAnswers).
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SdkServer {
    public static final int PORT = 18080;
    // Private half of the pair whose public half is RsaUtils' constant (PKCS#8, base64).
    private static final String PRIVATE_KEY =
            "MIICdQIBADANBgkqhkiG9w0BAQEFAASCAl8wggJbAgEAAoGBALnTiJZKSOFxmhUqeSJySzyNm+wE233EQEm/L2bfEKliWxKu"
            + "wFo2CzhTVar23tCCUWrWc3NTcBSTAFoNwT1op9cywhRy0cnGjjpflKcCDoPfxXaqILS1m5IWuXe2eP7EICZc+7RxhXaYyRnb"
            + "FDcNus2WrtfRnrsZPR0jMXAK4mLdAgMBAAECgYBBeGfdG5sF4vJ4lphLLJ2ZXgMbarKyYtyLnxJiWiESrJaNxIf8wKG/XI0I"
            + "SSZDrEZnL9tJPJJ2jTxIfiQhMKhBLTtuwW4QwdPkRdOpwFEZQa3YtdJ+HP6PIdAiUfd++BW/Qq9oU25c3urAMI0WHAlhhTrr"
            + "g308i5MLUZSs0kt8gQJBAO/pfcycRuwZExOXyOLgWgGsZE9HTfic/Mv4tMsPCY62Qzrl6wkjGIuVlj25W56UM3VSgi0+alKk"
            + "ksauDL6F620CQQDGSZDO0qgsbZdNJDs7J5UjIseWZUEMSBbDMEuwNgmzwPM0Xw+aBkC5JLYzl6xj9WFm9dZsu6wlcGU8KUpA"
            + "wr8xAkA094LbmqEZ3QtWJwul80xL1EitLBvtyJMTYUxhDGfaxyiep0Y11TbFEniCFhtBLo0R2O5+mKoWptj03lZX9e8dAkAN"
            + "/LyBSmzgjW6B249uEdG8Y8SugEABbMhmRm7gZD909aRySk5gcBZ6uPM9WnKnrnSLfcX9b5OqJG6Put3pCZPRAkAWNC84/Iat"
            + "lHnoIy4lPeqLF+AFwz1IWN14qUeyDupl/6acX+Lnd80oReti/RuNTneALZd0826mMcFtDV3Bilbi";

    /** What the stand-in answers differently per start. */
    public static class Settings {
        public String payInside = "1";
        public boolean realNameRequired = false;
        /** stub.realName=after: init asks for real-name after login, with a close button; login does not ask for it. */
        public boolean realNameAfterLogin = false;
        public int enableAd = 1;
        public int directReward = 0;
        public String gameSecret = "your_secret_key";

        public static Settings fromSystemProperties() {
            Settings s = new Settings();
            s.payInside = System.getProperty("stub.payInside", s.payInside);
            String realName = System.getProperty("stub.realName", "false");
            s.realNameRequired = realName.equals("1") || Boolean.parseBoolean(realName);
            s.realNameAfterLogin = realName.equals("after");
            s.enableAd = Integer.parseInt(System.getProperty("stub.enableAd", String.valueOf(s.enableAd)));
            s.directReward = Integer.parseInt(System.getProperty("stub.directReward", String.valueOf(s.directReward)));
            s.gameSecret = System.getProperty("stub.gameSecret", s.gameSecret);
            return s;
        }
    }

    private final HttpServer http;
    private final SdkAnswers answers;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private boolean echo;

    private SdkServer(HttpServer http, Settings settings) {
        this.http = http;
        this.answers = new SdkAnswers(settings);
    }

    public static SdkServer start(int port, Settings settings) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            SdkServer server = new SdkServer(http, settings);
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

    /** One line per request: "POST <path> <decrypted request json>" (GET for pages). */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** For a test's own call only: the order's query answers status 2 from now on. */
    public synchronized void markPaid(String orderId) {
        answers.markPaid(orderId);
    }

    /** The last sms code this server sent to the phone (tests read it instead of a phone). */
    public synchronized String smsCodeFor(String phone) {
        return answers.smsCodeFor(phone);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        try {
            if ("GET".equals(ex.getRequestMethod())) {
                String page = null;
                if (path.startsWith("/page/")) {
                    record("GET " + path);
                    page = path.substring("/page/".length());
                } else if (path.equals("/cash/v1/pay/page")) {
                    // The pay page carries the encrypted {"common","order_id"} as p and ts in its query.
                    Map<String, String> query = new HashMap<>();
                    for (String pair : ex.getRequestURI().getRawQuery().split("&")) {
                        int eq = pair.indexOf('=');
                        query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                    }
                    String json = open(query.get("p"), query.get("ts"));
                    record("GET " + path + " " + json);
                    page = answers.payPage(JsonParser.parseString(json).getAsJsonObject());
                }
                send(ex, page == null ? 404 : 200, "text/html; charset=UTF-8",
                        "<html><body><h1>" + (page == null ? "not found" : page) + "</h1></body></html>");
                return;
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject envelope = JsonParser.parseString(body).getAsJsonObject();
            String json = open(URLDecoder.decode(envelope.get("p").getAsString(), StandardCharsets.UTF_8),
                    URLDecoder.decode(envelope.get("ts").getAsString(), StandardCharsets.UTF_8));
            record("POST " + path + " " + json);
            JsonObject reply = answers.answer(path, JsonParser.parseString(json).getAsJsonObject(), base);
            if (reply.has("data")) {
                reply.add("data", seal(reply.get("data")));
            }
            send(ex, 200, "application/json; charset=UTF-8", reply.toString());
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject reply = new JsonObject();
            reply.addProperty("code", -1);
            reply.addProperty("msg", String.valueOf(e));
            send(ex, 200, "application/json; charset=UTF-8", reply.toString());
        }
    }

    private void record(String line) {
        requests.add(line);
        if (echo) {
            System.out.println(line);
        }
    }

    public static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** ts: the AES key wrapped with the public key; p: the AES ciphertext (both plain base64). */
    private static String open(String p, String ts) throws GeneralSecurityException {
        String key = new String(cipher("RSA/ECB/PKCS1Padding", Cipher.DECRYPT_MODE, privateKey(), Base64.getDecoder().decode(ts)),
                StandardCharsets.UTF_8);
        return new String(cipher("AES/ECB/PKCS5Padding", Cipher.DECRYPT_MODE, aesKey(key), Base64.getDecoder().decode(p)),
                StandardCharsets.UTF_8);
    }

    /** The reply's data under a fresh AES key, the key wrapped with the private key, both URL-encoded. */
    private static JsonObject seal(JsonElement data) throws GeneralSecurityException {
        String key = SdkAnswers.randomString(16, SdkAnswers.ALNUM);
        byte[] p = cipher("AES/ECB/PKCS5Padding", Cipher.ENCRYPT_MODE, aesKey(key), data.toString().getBytes(StandardCharsets.UTF_8));
        byte[] ts = cipher("RSA/ECB/PKCS1Padding", Cipher.ENCRYPT_MODE, privateKey(), key.getBytes(StandardCharsets.UTF_8));
        JsonObject sealed = new JsonObject();
        sealed.addProperty("p", URLEncoder.encode(Base64.getEncoder().encodeToString(p), StandardCharsets.UTF_8));
        sealed.addProperty("ts", URLEncoder.encode(Base64.getEncoder().encodeToString(ts), StandardCharsets.UTF_8));
        return sealed;
    }

    private static byte[] cipher(String transformation, int mode, java.security.Key key, byte[] input)
            throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(mode, key);
        return cipher.doFinal(input);
    }

    private static SecretKeySpec aesKey(String key) {
        return new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
    }

    private static PrivateKey privateKey() throws GeneralSecurityException {
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
    }

    public static void main(String[] args) {
        SdkServer server = start(PORT, Settings.fromSystemProperties());
        server.echo = true;
        System.out.println("SdkServer listening on http://127.0.0.1:" + PORT);
    }
}
