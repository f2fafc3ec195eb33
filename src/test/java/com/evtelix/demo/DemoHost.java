package com.evtelix.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import standin.server.SdkServer;

/**
 * Runs the demo against the stand-in SDK server, doing the host's part: DemoActivity launched
 * through the manifest's application, the taps of -Dtaps (button number, "back",
 * "type:<view id name>=<text>" or "click:<text or view id name>"; ',' between),
 * and after each what is new: screen, info log lines, toast, dialogs, started activities, a killed
 * process, server requests. Without -Dtaps it runs DEFAULT and checks it.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoHost {
    static SdkServer server;
    static ActivityController<DemoActivity> controller;
    static DemoActivity activity;
    private static int requestsSeen, toastsSeen, dialogsSeen, logsSeen;
    /**
     * The runner's last line when the app ends the JVM itself (System.exit) mid-run. Surefire's
     * own exit hook sends the run's output meanwhile, so the line waits for it and goes straight
     * to the process's stderr.
     */
    public static final Thread EXIT_NOTE = new Thread(() -> {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        new PrintStream(new FileOutputStream(FileDescriptor.err), true).println("the app ended the process (System.exit): the run ends here");
    });

    @Test
    public void run() {
        String taps = System.getProperty("taps", "");
        start();
        Runtime.getRuntime().addShutdownHook(EXIT_NOTE);
        try {
            show("start");
            for (String tap : (taps.isEmpty() ? "00,01,02,03,04,back" : taps).split(",")) {
                tap(tap.trim());
                show(tap);
            }
            // a minute on the clock: a playing video ends, web-paid orders are polled
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
            settle();
            show("a minute later");
            if (taps.isEmpty()) {
                assertEquals(2, requests("/union/v1/sdk/login").size());
                assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定退出游戏吗？"));
            }
        } finally {
            Runtime.getRuntime().removeShutdownHook(EXIT_NOTE);
            server.stop();
        }
    }

    static void start() {
        requestsSeen = toastsSeen = dialogsSeen = logsSeen = 0;
        server = SdkServer.start(SdkServer.PORT, SdkServer.Settings.fromSystemProperties());
        controller = Robolectric.buildActivity(DemoActivity.class).setup();
        activity = controller.get();
        settle();
    }

    static void tap(String tap) {
        if (tap.equals("back")) {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } else if (tap.startsWith("type:")) {
            // type:<view id name>=<text>: into that field (its EditText) of a shown dialog
            String[] field = tap.substring(5).split("=", 2);
            View view = byId(activity.getWindow().getDecorView(), field[0]);
            ((TextView) (view instanceof ViewGroup ? ((ViewGroup) view).getChildAt(0) : view)).setText(field[1]);
            return;
        } else if (tap.startsWith("click:")) {
            // the clock then stands still, so a scheduled exit stays pending
            target(activity.getWindow().getDecorView(), tap.substring(6)).performClick();
            settle(false);
            return;
        } else {
            activity.findViewById(Integer.parseInt(tap)).performClick();
        }
        settle();
    }

    static void settle() {
        settle(true);
    }

    /** Runs the main looper (the clock going on if clock) until the server has been quiet for a second. */
    static void settle(boolean clock) {
        long end = System.currentTimeMillis() + 20000;
        long quiet = System.currentTimeMillis();
        for (int seen = -1; System.currentTimeMillis() - quiet < 1000 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(clock ? 100 : 0));
            if (server.requests().size() != seen) {
                seen = server.requests().size();
                quiet = System.currentTimeMillis();
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    static List<String> requests(String path) {
        return server.requests().stream().filter(l -> l.startsWith("POST " + path + " ")).collect(Collectors.toList());
    }

    static void show(String step) {
        System.out.println("> " + step);
        for (String line : texts(activity.getWindow().getDecorView()).split("\n")) {
            System.out.println("  screen: " + cut(line, 300));
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsSeen < logs.size(); logsSeen++) {
            ShadowLog.LogItem item = logs.get(logsSeen);
            if (item.type >= Log.INFO && !item.msg.startsWith("postByOkhttp")) {
                System.out.println("  log: " + cut(item.msg, 200));
            }
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
            System.out.println("  dialog: " + texts(dialogs.get(dialogsSeen).getWindow().getDecorView()));
        }
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("  started: " + describe(started));
        }
        reportKill();
        for (List<String> lines = server.requests(); requestsSeen < lines.size(); requestsSeen++) {
            System.out.println("  server: " + cut(lines.get(requestsSeen), 400));
        }
    }

    /** An intent as the runners print it: its activity and extras, else its action and categories. */
    public static String describe(Intent i) {
        return i.getComponent() != null ? i.getComponent().getShortClassName() + " " + i.getExtras() : i.getAction() + " " + i.getCategories();
    }

    /** Prints "process killed" once the app has killed its process (Process.killProcess); true if it had. */
    public static boolean reportKill() {
        if (!ShadowProcess.wasKilled(Process.myPid())) {
            return false;
        }
        ShadowProcess.clearKilledProcesses();
        System.out.println("  process killed");
        return true;
    }

    /**
     * The view that click:<text> taps: the one with that text, the dialog on top first, else in
     * root; failing that, the view with that id name, the same way.
     */
    public static View target(View root, String text) {
        View view = find(root, text);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View v = d.isShowing() ? find(d.getWindow().getDecorView(), text) : null;
            view = v != null ? v : view;
        }
        return view != null ? view : byId(root, text);
    }

    /** The view with that id name, the shown dialog on top first, else in root. */
    static View byId(View root, String name) {
        int id = root.getResources().getIdentifier(name, "id", root.getContext().getPackageName());
        View view = id == 0 ? null : root.findViewById(id);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            view = id != 0 && d.isShowing() && d.findViewById(id) != null ? d.findViewById(id) : view;
        }
        return view;
    }

    static String cut(String s, int max) {
        return s.length() <= max ? s : s.substring(0, max) + "...";
    }

    /** The shown texts, and a shown image with an id (a close button, say) by its id name. */
    static String texts(View view) {
        if (view instanceof TextView && view.isShown()) {
            return "[" + ((TextView) view).getText() + "]";
        }
        if (view instanceof ImageView && view.isShown() && view.getId() > 0) {
            return "(" + view.getResources().getResourceEntryName(view.getId()) + ")";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /** The TextView (or button) with that text, else null. */
    static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        TextView found = null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }
}
