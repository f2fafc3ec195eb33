/*
 * Holds the static state that both run() here and GameShellTest share: the two servers, the
 * MainActivity built from the splash's intent, and lists of URLs, started intents and toasts.
 * Callers must go startServers, launch, any number of perform or settle calls, then stopServers.
 * startServers clears the lists and counters, so one JVM can run several tests in a row. report()
 * runs only from settle(), so a newly loaded page is fetched and its page callbacks are fired only
 * while settling.
 */
package com.game.warcraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evtelix.demo.DemoHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.game.GameServer;
import standin.server.SdkServer;
import testsupport.Await;

/**
 * Runs the web game from SplashActivity against the stand-in servers, doing the host's part: it
 * opens the activity the splash starts, fetches the pages the WebView is given and reports them
 * loaded, refuses intents no activity takes, and performs the calls of -Dcalls ("name[:param]"
 * through js2java.callJavaFunc, "click:<text or view id>" taps a shown dialog's button or a view,
 * "back" the back key; ';' between calls). It prints what the WebView loads, the screen, toasts,
 * dialogs, started activities, a killed process and both servers' requests. Without -Dcalls it
 * runs DEFAULT and checks it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {
    /**
     * ROLE has no closing brace and ends in a comma, so every use appends type, level and '}'.
     */
    static final String ROLE = "{\"uid\":\"r1\",\"name\":\"hero\",\"vip\":\"0\",\"power\":\"100\",\"server_id\":\"1\",\"server_name\":\"s1\",";
    /**
     * DEFAULT submits role types 1 to 3 and pays money 6. It then shows and closes the movie,
     * fetches both images, opens the two documents, and sends the unknown name 'dance' and the
     * back key, whose effects run() then asserts.
     */
    static final String DEFAULT = "submit:" + ROLE + "\"type\":1,\"level\":\"1\"};submit:" + ROLE + "\"type\":2,\"level\":\"1\"};"
            + "submit:" + ROLE + "\"type\":3,\"level\":\"2\"};pay:{\"money\":6,\"item_id\":\"gem60\",\"name\":\"60 gems\",\"desc\":\"gems\",\"uid\":\"r1\"};"
            + "showMovie;click:closeBtn;getLoginImg;getLogoImg;joinQQGroup:123456;showServiceAgreement;showPrivacyNotice;dance;back";

    static SdkServer sdk;
    static GameServer game;
    static MainActivity main;
    /**
     * The intent the splash started; MainActivity is built from it, so it receives exactly what
     * the splash sent.
     */
    static Intent fromSplash;
    /** Every URL the WebView was given, in order. */
    static final List<String> urls = new ArrayList<>();
    static final List<Intent> started = new ArrayList<>();
    static final List<String> toasts = new ArrayList<>();
    /**
     * lastUrl is compared by reference in report(). The three counters mark how many sdk lines,
     * game lines and dialogs have already been printed.
     */
    private static String lastUrl;
    private static int sdkSeen, gameSeen, dialogsSeen;

    @Test
    public void run() {
        // An empty -Dcalls runs DEFAULT and the checks below, while any other value only prints
        // what happens.
        String calls = System.getProperty("calls", "");
        startServers(true);
        // The hook is registered only while the calls run and is removed in finally, so it fires
        // only if the JVM shuts down during them.
        Runtime.getRuntime().addShutdownHook(DemoHost.EXIT_NOTE);
        try {
            launch();
            for (String call : (calls.isEmpty() ? DEFAULT : calls).split(";")) {
                perform(call.trim());
            }
            System.out.println("webview last URL: " + cut(lastUrl, 110));
            if (calls.isEmpty()) {
                // The pay call's money of 6 must reach the game server's paySign request as amount
                // 600.
                assertTrue(game.requests().stream().anyMatch(l -> l.startsWith("POST /game/paySign {\"amount\":600,")));
                // The two started activities are expected to be the pages opened by
                // showServiceAgreement and showPrivacyNotice.
                assertEquals(2, started.size());
                assertTrue(urls.contains("javascript:java2js.callJsFunc('movieEnd')"));
                assertTrue(ShadowDialog.getLatestDialog().isShowing());
            }
        } finally {
            Runtime.getRuntime().removeShutdownHook(DemoHost.EXIT_NOTE);
            // Runs even when a call or check throws, so the fixed ports are free for the next
            // test.
            stopServers();
        }
    }

    static void startServers(boolean withGame) {
        urls.clear();
        started.clear();
        toasts.clear();
        lastUrl = null;
        sdkSeen = gameSeen = dialogsSeen = 0;
        // Settings come from system properties, so -D flags can change the sdk server's behaviour
        // for a run.
        sdk = SdkServer.start(SdkServer.PORT, SdkServer.Settings.fromSystemProperties());
        // With withGame false nothing listens on the game port, which GameShellTest uses to check
        // the failed-sign path; stopServers then skips the game server.
        game = withGame ? GameServer.start(GameServer.PORT) : null;
    }

    static void stopServers() {
        sdk.stop();
        if (game != null) {
            game.stop();
        }
    }

    /** The launcher's start: the splash, then the activity it starts, settled. */
    static SplashActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // As on a device, starting an intent no activity takes throws.
        shadowOf(app).checkActivities(true);
        // The device's home screen, which the channel's exit starts.
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "launcher";
        home.activityInfo.name = "launcher.Home";
        // Without this entry, checkActivities(true) would make the home intent of the channel's
        // exit throw.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View content = ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        // Prints the splash's first content view and its background colour as eight hex digits,
        // alpha first; the cast requires a plain colour background.
        System.out.printf("splash: %s #%08X%n", content.getClass().getSimpleName(), ((ColorDrawable) content.getBackground()).getColor());
        // The splash starts the game from a main-looper task, so Await idles the looper until the
        // intent appears.
        Await.until("the splash to start the game", () -> shadowOf(app).peekNextStartedActivity() != null);
        fromSplash = shadowOf(app).getNextStartedActivity();
        System.out.println("splash: started " + fromSplash.getComponent().getShortClassName() + (splash.isFinishing() ? ", splash finishing" : ""));
        // From here on the game activity lives in the static main, which perform(), report() and
        // GameShellTest use.
        main = Robolectric.buildActivity(MainActivity.class, fromSplash).setup().get();
        settle();
        return splash;
    }

    static void perform(String call) {
        System.out.println("> " + call);
        // Only the first ':' splits, so a JSON param full of colons stays whole. A call without
        // ':' gets a null param, e.g. "showMovie" gives name showMovie and param null.
        int colon = call.indexOf(':');
        String name = colon < 0 ? call : call.substring(0, colon);
        String param = colon < 0 ? null : call.substring(colon + 1);
        if (name.equals("back")) {
            main.onBackPressed();
        } else if (name.equals("click")) {
            DemoHost.target(main.getWindow().getDecorView(), param).performClick();
        } else {
            // Every other name goes through the page bridge as the page itself would call it,
            // unknown names such as "dance" included.
            main.callJavaFunc(name, param);
        }
        // Each call is followed by a settle, so its effects are printed before the next call
        // starts.
        settle();
    }

    /** Runs the main looper task by task, the clock going on, until nothing new has come for a second. */
    static void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The 20-second wall-clock limit keeps a page that keeps posting work from hanging the
        // test.
        long end = System.currentTimeMillis() + 20000;
        long quiet = System.currentTimeMillis();
        // Ends once a full second of wall time passes with report() finding nothing new, or at the
        // limit. Each pass advances the clock 100 ms so timers come due, and sleeps 50 ms so
        // server and network threads can reply.
        while (System.currentTimeMillis() - quiet < 1000 && System.currentTimeMillis() < end) {
            // Tasks run one at a time with a report after each, so a URL that is loaded and then
            // replaced within one idle run is still seen.
            do {
                if (!looper.isIdle()) {
                    looper.runOneTask();
                }
                if (report()) {
                    quiet = System.currentTimeMillis();
                }
            } while (!looper.isIdle());
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        System.out.println("  screen: " + visible(main.findViewById(android.R.id.content)));
    }

    /** Prints what is new; true if anything was. */
    private static boolean report() {
        boolean news = false;
        String url = main == null ? null : shadowOf(main.webView).getLastLoadedUrl();
        // Each loadUrl hands over a new string, so a repeated call shows too.
        if (url != lastUrl && url != null) {
            lastUrl = url;
            urls.add(url);
            System.out.println("  webview: " + cut(url, 110));
            // Only http URLs are fetched and given the page callbacks; javascript: URLs are just
            // recorded and printed.
            if (url.startsWith("http")) {
                loadPage(url);
            }
            news = true;
        }
        Application app = RuntimeEnvironment.getApplication();
        // Drains every intent started since the last report; getNextStartedActivity removes each
        // one, so none is listed twice.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; news = true) {
            started.add(i);
            System.out.println("  started: " + DemoHost.describe(i));
        }
        news |= DemoHost.reportKill();
        // Toasts are counted, not compared, so two equal toasts both print. If several arrive
        // between reports, the latest text is recorded once per report until the list catches up.
        if (ShadowToast.shownToastCount() > toasts.size()) {
            toasts.add(ShadowToast.getTextOfLatestToast());
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            news = true;
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // dialogsSeen indexes the shown-dialog list, so each dialog's visible texts print once.
        for (; dialogsSeen < dialogs.size(); dialogsSeen++, news = true) {
            System.out.println("  dialog: " + texts(dialogs.get(dialogsSeen).getWindow().getDecorView()));
        }
        List<String> lines = sdk.requests();
        for (; sdkSeen < lines.size(); sdkSeen++, news = true) {
            // A common object with no nested braces is shortened to {...}, and then the line is
            // cut at 300 characters.
            System.out.println("  sdk server: " + cut(lines.get(sdkSeen).replaceAll("\"common\":\\{[^{}]*}", "\"common\":{...}"), 300));
        }
        // Without a game server an empty list is used, so nothing prints for it.
        lines = game == null ? new ArrayList<>() : game.requests();
        for (; gameSeen < lines.size(); gameSeen++, news = true) {
            System.out.println("  game server: " + cut(lines.get(gameSeen), 300));
        }
        return news;
    }

    /** The WebView's part: fetch the page, then the page-load callbacks. */
    private static void loadPage(String url) {
        // The fetch checks that the server serves the URL. A failure is printed instead of thrown,
        // and the callbacks still run.
        try (InputStream in = new URL(url).openStream()) {
            System.out.println("  page: " + in.readAllBytes().length + " bytes");
        } catch (Exception e) {
            System.out.println("  page: " + e);
        }
        WebViewClient client = shadowOf(main.webView).getWebViewClient();
        // onPageStarted and then onPageFinished are called directly on the WebView's client, in
        // the order a real page load gives them.
        client.onPageStarted(main.webView, url, null);
        client.onPageFinished(main.webView, url);
    }

    /**
     * Builds a one-line view tree from shown views only. Each view is named by its resource entry
     * name unless its id is not positive or it is the content frame, TextViews add [text], and
     * children are joined by single spaces, e.g. "webView bgImg loginBtn".
     */
    static String visible(View view) {
        if (!view.isShown()) {
            return "";
        }
        String name = view.getId() > 0 && view.getId() != android.R.id.content ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView) {
            name += "[" + ((TextView) view).getText() + "]";
        }
        StringBuilder sb = new StringBuilder(name);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String child = visible(((ViewGroup) view).getChildAt(i));
                sb.append(sb.length() > 0 && !child.isEmpty() ? " " : "").append(child);
            }
        }
        return sb.toString();
    }

    /**
     * Concatenates the bracketed text of every shown TextView under the view, depth first; a
     * TextView that is not shown adds nothing.
     */
    static String texts(View view) {
        if (view instanceof TextView && view.isShown()) {
            return "[" + ((TextView) view).getText() + "]";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    static String cut(String s, int max) {
        // A 150-character string with max 110 gives its first 110 characters followed by "... (150
        // chars)".
        return s.length() <= max ? s : s.substring(0, max) + "... (" + s.length() + " chars)";
    }
}
