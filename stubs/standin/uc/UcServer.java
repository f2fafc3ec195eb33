// Stand-in for the UC game SDK's server (a sign-in and billing service that is not rebuilt here):
// it takes RequestSender's encrypted posts and answers each with an encrypted RequestResult
// computed from the request. Plain Java, no Android classes.
package standin.uc;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class UcServer {
    public static final int PORT = 18082;
    private static final int KEY_SIZE = 16;

    private final HttpServer server;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private UcServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static UcServer start(int port) throws IOException {
        UcServer uc = new UcServer(port);
        uc.server.start();
        return uc;
    }

    public void stop() {
        server.stop(0);
    }

    /** One line per request: "POST <path> <decrypted request json>". */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    // The body is Base64(key + AES ciphertext of the envelope {id, service, game, client, data});
    // the answer goes back the same way under the same key.
    private void handle(HttpExchange exchange) throws IOException {
        byte[] reply;
        int status = 200;
        try {
            byte[] message = Base64.getDecoder().decode(exchange.getRequestBody().readAllBytes());
            byte[] key = Arrays.copyOf(message, KEY_SIZE);
            String json = new String(aes(Cipher.DECRYPT_MODE, key,
                    Arrays.copyOfRange(message, KEY_SIZE, message.length)), StandardCharsets.UTF_8);
            requests.add("POST " + exchange.getRequestURI().getPath() + " " + json);
            JsonObject envelope = new Gson().fromJson(json, JsonObject.class);

            JsonObject data = new JsonObject();
            data.add("id", envelope.get("id"));
            data.add("service", envelope.get("service"));
            data.add("gameId", envelope.getAsJsonObject("game").get("gameId"));
            data.add("data", envelope.get("data"));
            data.addProperty("count", requests.size());
            JsonObject result = new JsonObject();
            result.addProperty("code", 0);
            result.addProperty("msg", "ok");
            result.add("data", data);

            byte[] sealed = aes(Cipher.ENCRYPT_MODE, key, result.toString().getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(key, KEY_SIZE + sealed.length);
            System.arraycopy(sealed, 0, out, KEY_SIZE, sealed.length);
            reply = Base64.getEncoder().encode(out);
        } catch (Exception e) {
            status = 400;
            reply = ("bad request: " + e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(reply);
        }
    }

    private static byte[] aes(int mode, byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }

    public static void main(String[] args) throws IOException {
        start(PORT);
        System.out.println("UC stand-in server on 127.0.0.1:" + PORT);
    }
}
