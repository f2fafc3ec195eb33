/*
 * Starts a local SdkServer, points HostFuse's SDK and pay hosts at it, and sends the init request
 * through RequestFuse. It checks the server's logged line and the callback's ResultInfo, then
 * repeats the call after the server stops.
 */
package cn.evtelix.network.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.evtelix.gamesdk.base.entity.ResultInfo;
import cn.evtelix.network.RequestFuse;
import cn.evtelix.network.url.HostFuse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.SdkServer;
import testsupport.Await;

/** The encrypted transport both ways, and a failed call reaching the callback as code -1. */
@RunWith(RobolectricTestRunner.class)
public class OkhttpRequestTest {

    @Test
    public void initTravelsEncryptedBothWaysAndFailsWithMinusOneWhenTheServerIsGone() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1:" + SdkServer.PORT;
        SdkServer server = SdkServer.start(SdkServer.PORT, new SdkServer.Settings());
        List<ResultInfo> results = new ArrayList<>();
        try {
            HostFuse.setHost(ctx, url, url);
            RequestFuse.init(ctx);
            RequestFuse.initSdk(ctx, null, results::add);
            // The answer comes back asynchronously, so the test waits for the result list to grow.
            Await.until("init answer", () -> results.size() == 1);

            // The server read the decrypted request (the application's own start-up calls come
            // first), and the client the decrypted data.
            String line = server.requests().stream().filter(l -> l.startsWith("POST /union/v1/sdk/init "))
                    .reduce((a, b) -> b).orElse("");
            // The logged body is plain JSON with an empty ext_channel and the shipped cid 244; on
            // failure the assert shows the line itself.
            assertTrue(line, line.contains("\"ext_channel\":\"\"") && line.contains("\"cid\":\"244\""));
            assertEquals(0, results.get(0).code);
            JSONObject data = new JSONObject(results.get(0).data);
            assertEquals(0, data.getJSONObject("union").getJSONObject("real_name_switch").getInt("login"));
            // The privacy notice address in the decrypted answer begins with the server address
            // used here.
            assertEquals(url + "/page/privacy_notice", data.getJSONObject("evtelix").getString("privacy_notice_url"));
        } finally {
            server.stop();
        }

        // With the server gone, the callback gets code -1 and empty data instead of an exception.
        RequestFuse.initSdk(ctx, null, results::add);
        Await.until("failure", () -> results.size() == 2);
        assertEquals(-1, results.get(1).code);
        assertEquals("", results.get(1).data);
    }
}
