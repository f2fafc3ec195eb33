/*
 * Each test starts with the server requiring real-name, taps login, and keeps the RealNameDialog
 * that appears. submit types an id into hl_et_id_number, taps "提交" and returns the latest toast.
 * Tests then check which realName and login requests reached the server and which dialogs, pages
 * and toasts followed, with stub.now placing the server clock inside or outside the minors' hours.
 * stop() stops the server and clears both properties.
 */
package com.evtelix.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import cn.evtelix.core.nat.EvtelixWebWithOutX5Activity;
import cn.evtelix.gamesdk.fuse.ui.RealNameDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The demo's login answered 119 by a server that requires real-name. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
    /**
     * Package-private so OwnChannelTest can reuse MINOR and FRIDAY_EVENING.
     */
    static final String ADULT = "110101199003071233";
    static final String MINOR = "110101201503070018";
    /** The stand-in's clock inside and outside the minors' hours (Fri/Sat/Sun 20:00-21:00). */
    static final String FRIDAY_EVENING = "2026-12-18T20:30";
    static final String WEDNESDAY_MORNING = "2026-12-16T10:00";
    private RealNameDialog dialog;

    @Before
    public void loginNeedsRealName() {
        System.setProperty("stub.realName", "true");
        DemoHost.start();
        DemoHost.tap("00");
        // Kept so later checks can compare the latest dialog with it by identity.
        dialog = (RealNameDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }

    @After
    public void stop() {
        DemoHost.server.stop();
        System.clearProperty("stub.realName");
        System.clearProperty("stub.now");
    }

    private static String submit(String id) {
        DemoHost.tap("type:hl_et_id_number=" + id);
        DemoHost.tap("click:提交");
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void eachBadIdGetsItsMessage() {
        // Each bad id gets its own toast while the dialog stays open, and none of them sends a
        // realName request.
        assertEquals("身份证号不能为空", submit(""));
        assertEquals("身份证号长度不正确", submit("12345"));
        assertEquals("身份证格式错误", submit("010101199003071233"));
        assertEquals("您输入的身份证不合法", submit("110101199003071234"));
        assertTrue(dialog.isShowing());
        assertEquals(0, DemoHost.requests("/union/v1/sdk/realName").size());
    }

    @Test
    public void adultIsSubmittedAtOnceAndLogsInAgain() {
        assertEquals("绑定身份证成功", submit(ADULT));
        assertFalse(dialog.isShowing());
        List<String> realName = DemoHost.requests("/union/v1/sdk/realName");
        assertEquals(1, realName.size());
        // The adult id is sent once with pos 0 and confirm 0. The demo then logs in a second time,
        // and no new dialog replaces this one.
        assertTrue(realName.get(0).contains("\"id_card\":\"" + ADULT + "\",\"pos\":0,\"confirm\":0"));
        assertEquals(2, DemoHost.requests("/union/v1/sdk/login").size());
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void minorConfirmsTheTipsThenSeesTheReminderPage() {
        System.setProperty("stub.now", FRIDAY_EVENING);
        submit(MINOR);
        Dialog tips = ShadowDialog.getLatestDialog();
        // A minor's id first opens a tips dialog over the real-name dialog. Confirming it closes
        // both dialogs and sends the two realName requests.
        assertTrue(DemoHost.texts(tips.getWindow().getDecorView()).contains("未成年"));
        assertTrue(dialog.isShowing());
        DemoHost.tap("click:确定");
        assertFalse(tips.isShowing());
        assertFalse(dialog.isShowing());
        List<String> realName = DemoHost.requests("/union/v1/sdk/realName");
        // The first realName request carries confirm 1 and the second carries confirm 0.
        assertTrue(realName.get(0).endsWith("\"confirm\":1}") && realName.get(1).endsWith("\"confirm\":0}"));
        Intent page = shadowOf(DemoHost.activity).getNextStartedActivity();
        // The reminder page opens in EvtelixWebWithOutX5Activity, with the page address in its
        // "url" extra.
        assertEquals(EvtelixWebWithOutX5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/page/juvenile_reminder", page.getStringExtra("url"));
        assertEquals(2, DemoHost.requests("/union/v1/sdk/login").size());
    }

    @Test
    public void minorOutsideTheHoursIsToldSoAndLeaves() {
        // Outside the minors' hours the login still happens, but a restricted dialog follows.
        // Confirming it ends with the exit toast.
        System.setProperty("stub.now", WEDNESDAY_MORNING);
        submit(MINOR);
        DemoHost.tap("click:确定");
        assertEquals(2, DemoHost.requests("/union/v1/sdk/login").size());
        Dialog restricted = ShadowDialog.getLatestDialog();
        assertTrue(DemoHost.texts(restricted.getWindow().getDecorView()).contains("周五、周六、周日"));
        assertFalse(dialog.isShowing());
        DemoHost.tap("click:确定");
        assertFalse(restricted.isShowing());
        assertEquals("即将退出游戏", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notNowLeavesTheGame() {
        // The exit (System.exit after a second) stays scheduled: the clock is not moved on.
        DemoHost.tap("click:暂不认证");
        assertEquals("即将退出游戏", ShadowToast.getTextOfLatestToast());
        // The "暂不认证" button is disabled once tapped.
        assertFalse(DemoHost.find(dialog.getWindow().getDecorView(), "暂不认证").isEnabled());
        // A main-looper task is still scheduled after the current uptime, which shows the delayed
        // exit has not run.
        assertTrue(shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis());
    }
}
