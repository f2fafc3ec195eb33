/*
 * Sends a Params object through RequestSender to a local UcServer and checks the RequestResult for
 * a good answer, a refused connection and an empty service name.
 */
package cn.uc.gamesdk.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.gundam.sdk.shell.param.Params;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.uc.UcServer;

@RunWith(RobolectricTestRunner.class)
public class RequestSenderTest {

    /**
     * A field marked with Params.Key is sent under that key, so this object posts sid = sid_1.
     */
    static class Verify extends Params {
        @Params.Key("sid")
        String sid = "sid_1";
    }

    // The post travels encrypted to the server and its answer comes back as a RequestResult
    @Test
    public void postComesBackAsTheServersAnswer() throws Exception {
        UcServer server = UcServer.start(UcServer.PORT);
        RequestResult result;
        try {
            result = RequestSender.create("account.verify").post(new Verify());
        } finally {
            server.stop();
        }
        assertEquals(0, result.getCode());
        // The answer carries back the service name and the posted data, so a returned sid_1 shows
        // the field was sent and read.
        assertEquals("account.verify", result.getData().get("service"));
        assertEquals("sid_1", ((Map<?, ?>) result.getData().get("data")).get("sid"));
        // The server logs the method, the service path and the body, which starts as a JSON
        // object.
        assertTrue(server.requests().get(0).startsWith("POST /account.verify {"));
    }

    @Test
    public void failuresCarryTheirCodes() {
        // With no server running, the post returns code -1 with the exception name in the message
        // instead of throwing.
        RequestResult down = RequestSender.create("account.verify").post(new Verify());
        assertEquals(-1, down.getCode());
        assertTrue(down.getMsg().contains("ConnectException"));

        // An empty service name fails with code -9999 and that fixed message.
        RequestResult noUrl = RequestSender.create("").post(new Verify());
        assertEquals(-9999, noUrl.getCode());
        assertEquals("请求失败:post url is empty", noUrl.getMsg());
    }
}
