/*
 * Initialises the UC SDK with a game id, builds a StatPayload from a Params event, and unpacks its
 * content to check that the device fields and the event's own fields are merged.
 */
package cn.uc.gamesdk.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.Build;
import android.util.Base64;

import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.Params;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import java.io.ByteArrayInputStream;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatPayloadTest {

    static class LoginStat extends Params {
        @Params.Key("action")
        String action = "login";
    }

    // The content is the device fields plus the event's, gzip-compressed and Base64-encoded
    @Test
    public void contentIsEncodedWithTheDeviceFields() throws Exception {
        ParamInfo info = new ParamInfo();
        info.setGameId(1234567);
        SDKParams params = new SDKParams();
        params.put("gameParams", info);
        // initSdk has to run first, because the gameId in the content comes from the gameParams
        // given here.
        UCGameSdk.defaultSdk().initSdk(Robolectric.setupActivity(Activity.class), params);

        StatPayload payload = new StatPayload(new LoginStat());
        // Unpacking reverses the encoding in order: Base64 without line wraps, then gzip, then
        // UTF-8 JSON.
        byte[] zipped = Base64.decode(payload.getContent(), Base64.NO_WRAP);
        JSONObject content = new JSONObject(new String(
                new GZIPInputStream(new ByteArrayInputStream(zipped)).readAllBytes(), "UTF-8"));
        assertEquals("login", content.getString("action"));
        assertEquals(1234567, content.getInt("gameId"));
        assertEquals(Build.MODEL, content.getString("model"));
        // installId is filled in, while imei is present but empty; getString would throw if the
        // key were missing.
        assertFalse(content.getString("installId").isEmpty());
        assertEquals("", content.getString("imei"));

        // toJsonObject tags the payload with TYPE_64 as its logType.
        assertEquals(StatPayload.TYPE_64, payload.toJsonObject().getInt("logType"));
    }
}
