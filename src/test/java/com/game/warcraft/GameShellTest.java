/*
 * Runs the web game shell through GameHost's static helpers, with fresh servers and a fresh launch
 * in each test. It checks the splash, the login, the page bridge calls, the back key and a failed
 * login sign. Results are read from the servers' request logs, the URLs and intents GameHost
 * recorded, the visible view tree, and fields of GameData, MainActivity and the SDK.
 */
package com.game.warcraft;

import static com.game.warcraft.GameHost.ROLE;
import static com.game.warcraft.GameHost.perform;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import cn.uc.gamesdk.UCGameSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The web game shell against the stand-ins, then MainActivity's rules. */
@RunWith(RobolectricTestRunner.class)
public class GameShellTest {
    /**
     * The sdk server's log prefix for a role data sync; counting it tells how many submits were
     * reported.
     */
    private static final String SYNC = "POST /union/v1/sdk/syncData ";
    private static final String PAY = "pay:{\"money\":6,\"item_id\":\"gem60\",\"name\":\"60 gems\",\"desc\":\"gems\",\"uid\":\"r1\"}";

    @After
    public void stopServers() {
        // Runs even when an assertion fails, so the fixed ports are free for the next test.
        GameHost.stopServers();
    }

    @Test
    public void splashShowsWhiteThenGivesWayToTheGame() {
        GameHost.startServers(true);
        SplashActivity splash = GameHost.launch();
        View content = ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(Color.WHITE, ((ColorDrawable) content.getBackground()).getColor());
        assertEquals(MainActivity.class.getName(), GameHost.fromSplash.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startLogsInAndLoadsTheGameWithEveryParameter() {
        GameHost.startServers(true);
        GameHost.launch();
        assertTrue(has(GameHost.sdk.requests(), "POST /union/v1/sdk/login "));
        String sign = GameHost.game.requests().get(0);
        // The login sign must carry uid, channel, a 32-hex-digit token and site, in that order.
        assertTrue(sign, sign.matches("POST /game/loginSign \\{\"uid\":\"[^\"]+\",\"channel\":\"uc\",\"token\":\"[0-9a-f]{32}\",\"site\":\"warcraft\"}"));
        String url = GameHost.urls.get(0);
        // The game URL is matched parameter by parameter in order, so adding, dropping or
        // reordering a query parameter fails here.
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:18081/game/index\\.html\\?t=\\d+&time=\\d+&user_id=[^&]+&token=[0-9a-f]{32}"
                + "&channel=uc&package=com\\.ptg\\.zwxxdzz\\.aligames&versionCode=200&versionName=2\\.0\\.108"
                + "&gameid=1001&cid=244&formId=1&site=warcraft&aid=1001"));
        assertTrue(url.contains("&user_id=" + GameData.userId + "&"));
        // Once the game is loaded, only the WebView is left shown in the content.
        assertEquals("webView", GameHost.visible(GameHost.main.findViewById(android.R.id.content)));
    }

    @Test
    public void pageCallsReachTheSdkAndComeBackToThePage() {
        GameHost.startServers(true);
        GameHost.launch();
        // Each submit of type 1 to 3 sets GameData.submitType and adds exactly one sync, e.g.
        // after type 2 the count is 2.
        for (int type = 1; type <= 3; type++) {
            perform("submit:" + ROLE + "\"type\":" + type + ",\"level\":\"" + type + "\"}");
            assertEquals(type, GameData.submitType);
            assertEquals(type, count(GameHost.sdk.requests(), SYNC));
        }
        perform(PAY);
        String paySign = last(GameHost.game.requests());
        assertTrue(paySign, paySign.startsWith("POST /game/paySign {\"amount\":600,"));
        // Role level "3" comes from the last submit, so the pay request carries the latest role
        // data.
        assertTrue(paySign.contains("\"roleLevel\":\"3\""));
        assertTrue(has(GameHost.sdk.requests(), "POST /cash/v1/channel/createOrder "));
        assertEquals(600, GameData.gameChargeInfo.getAmount());

        // The movie: its close button and its end both send the one-argument movieEnd.
        perform("showMovie");
        assertEquals("webView videoView closeBtn[关闭]", GameHost.visible(GameHost.main.findViewById(android.R.id.content)));
        perform("click:closeBtn");
        assertEquals("javascript:java2js.callJsFunc('movieEnd')", last(GameHost.urls));
        perform("showMovie");
        // The video's completion listener is fired directly, which is the movie's other way to
        // end, and the looper is then settled to let its effects run.
        shadowOf(GameHost.main.videoView).getOnCompletionListener().onCompletion(null);
        GameHost.settle();
        assertEquals(2, GameHost.urls.stream().filter(u -> u.endsWith("('movieEnd')")).count());
        assertEquals("webView", GameHost.visible(GameHost.main.findViewById(android.R.id.content)));

        // The images come back in the two-argument form as base64 PNGs.
        perform("getLoginImg");
        assertTrue(last(GameHost.urls).startsWith("javascript:java2js.callJsFunc('getLoginImgDataSuccess','iVBORw0KGgo"));
        perform("getLogoImg");
        assertTrue(last(GameHost.urls).startsWith("javascript:java2js.callJsFunc('getLogoImgDataSuccess','iVBORw0KGgo"));

        int urls = GameHost.urls.size();
        perform("joinQQGroup:123456");
        // Calling the join-group method directly returns false here.
        assertFalse(GameHost.main.joinQQGroup("123456"));
        perform("showServiceAgreement");
        perform("showPrivacyNotice");
        assertEquals(2, GameHost.started.size());
        assertTrue(GameHost.started.get(0).getComponent().getClassName().endsWith("EvtelixWebWithOutX5Activity"));
        // An unknown call name must change nothing: no URL, no started activity and no game
        // request beyond the counts taken beforehand.
        int requests = GameHost.game.requests().size();
        perform("dance");
        assertEquals(urls, GameHost.urls.size());
        assertEquals(2, GameHost.started.size());
        assertEquals(requests, GameHost.game.requests().size());

        // Switching account logs in again and reloads the game.
        perform("logout");
        // A second loginSign and a new index page with the current user id show that the account
        // switch went through login again.
        assertEquals(2, count(GameHost.game.requests(), "POST /game/loginSign "));
        assertTrue(last(GameHost.urls).startsWith("http://127.0.0.1:18081/game/index.html?t="));
        assertTrue(last(GameHost.urls).contains("&user_id=" + GameData.userId + "&"));
    }

    @Test
    public void backShowsTheChannelsExitDialog() {
        GameHost.startServers(true);
        GameHost.launch();
        perform("back");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Back only shows the dialog; the activity must not start finishing.
        assertFalse(GameHost.main.isFinishing());
    }

    @Test
    public void payWithoutMoneyIsOneUnitRoleWithoutLevelIsZeroAndOnlyTypesOneToThreeReport() {
        GameHost.startServers(true);
        GameHost.launch();
        perform("submit:" + ROLE + "\"type\":1,\"level\":\"1\"}");
        perform("submit:" + ROLE + "\"type\":4,\"level\":\"1\"}");
        // Type 4 sends no sync, so the count stays 1 after both submits.
        assertEquals(1, count(GameHost.sdk.requests(), SYNC));
        perform("submit:" + ROLE + "\"type\":2}");
        // A role without a level is stored as 0L under roleLevel in the SDK's role data.
        assertEquals(0L, UCGameSdk.defaultSdk().getRoleData().get("roleLevel"));
        perform("pay:{\"item_id\":\"gem10\"}");
        // A pay without money is charged as one unit, sent as amount 100.
        assertTrue(last(GameHost.game.requests()).startsWith("POST /game/paySign {\"amount\":100,"));
    }

    @Test
    public void aFailedLoginSignLeavesTheGameUnloadedAndTheLoginButtonBack() {
        GameHost.startServers(false);
        GameHost.launch();
        assertTrue(has(GameHost.sdk.requests(), "POST /union/v1/sdk/login "));
        // The sdk login request was made, but the WebView never got a URL.
        assertNull(shadowOf(GameHost.main.webView).getLastLoadedUrl());
        // The background image and login button are shown again; startsWith leaves room for views
        // after them.
        assertTrue(GameHost.visible(GameHost.main.findViewById(android.R.id.content)).startsWith("webView bgImg loginBtn"));
        perform("click:loginBtn");
        // Tapping the button logs in again, giving a second login request.
        assertEquals(2, count(GameHost.sdk.requests(), "POST /union/v1/sdk/login "));
    }

    private static boolean has(List<String> lines, String prefix) {
        return count(lines, prefix) > 0;
    }

    /**
     * Lines are matched by prefix, since each log line starts with method and path, then a space
     * and the body.
     */
    private static int count(List<String> lines, String prefix) {
        return (int) lines.stream().filter(l -> l.startsWith(prefix)).count();
    }

    private static String last(List<String> lines) {
        return lines.get(lines.size() - 1);
    }
}
