/*
 * Checks three ways a home tile behaves. Each test seeds the backend over HTTP, registers packages
 * with installed, logs in through loginHome and then acts on the tile that tile finds. A tap
 * either yields a started intent for the package or, while a ban period covers now, the control
 * dialog and no start. A long press opens a popup whose buttons lead through confirm to a platform
 * request or a delete intent. Every test runs with the default zone set to GMT+08:00, and the old
 * zone is restored afterwards.
 */
package com.zalnerex.launcher;

import static com.zalnerex.launcher.LauncherStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.zalnerex.launcher.home.HomeActivity;
import com.zalnerex.platform.PlatformManager;
import com.zalnerex.service.control.ControlServer;
import com.zalnerex.service.control.ForbidTime;
import com.zalnerex.service.date.DateUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.TimeZone;

/**
 * Tapping a tile starts the app, unless the app is under control (the control dialog instead); a long
 * press opens the operate window whose clear data / uninstall go to the platform and the package manager, as far
 * as the app's configuration allows.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeAppsTest extends HomeTestBase {
    private static final String GAME = "com.example.game";
    /**
     * One hour in milliseconds, 3,600,000. The ban below runs from now minus HOUR to now plus
     * HOUR, a two-hour window that covers the moment of the click.
     */
    private static final long HOUR = 60 * 60 * 1000L;
    /**
     * The default zone from before the test, kept so restoreZone can put it back; otherwise later
     * tests in the same JVM would run in GMT+08:00.
     */
    private TimeZone zone;

    /** The schools' tablets run in UTC+8, the zone the control times are kept in (as in ControlTestBase). */
    @Before
    public void useUtc8() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** A teacher's tile (teachers are not under control, whatever the time). */
    @Test
    public void tapStartsTheApp() throws Exception {
        // Adds MATH to the list of the user the teacher logs in as, before login, so the home sync
        // finds it; installed then gives the package a launcher activity to start.
        call("PUT", "/api/v1/admin/users/200002/apps/" + MATH,
                "{\"appId\":\"A1001\",\"appName\":\"Math Practice\",\"versionCode\":3,\"versionName\":\"1.2\",\"type\":0,\"order\":1}", null);
        installed(MATH, 3, "Math Practice");
        HomeActivity home = loginHome(TEACHER, TEACHER_PASSWORD);

        tile(home, "Math Practice").performClick();

        Intent started = nextStarted(i -> i.getComponent() != null
                && MATH.equals(i.getComponent().getPackageName()), 5000);
        assertNotNull("Math Practice started", started);
    }

    /** The teacher bans the game for the hour around now: its tile shows the control dialog, nothing starts. */
    @Test
    public void appUnderControlIsBlocked() throws Exception {
        // Logs the teacher in directly against the platform API from a separate device id, only to
        // get a bearer token for setting up the ban.
        String teacher = call("POST", "/api/v1/platform/login", "{\"userName\":\"" + TEACHER
                + "\",\"password\":\"8B8D7C2170987718FC8CC258AEDCE6D2\",\"deviceId\":\"teacher-desk\"}", null)
                .getAsJsonObject().get("accessToken").getAsString();
        call("POST", "/api/v1/forbidden/switches/3001", "{\"switchType\":1,\"status\":1}", teacher);
        long now = System.currentTimeMillis();
        call("POST", "/api/v1/forbidden/periods", "{\"classId\":3001,\"packageName\":\"" + GAME
                + "\",\"beginTime\":" + DateUtil.transTimeZoneTo8(now - HOUR)
                + ",\"endTime\":" + DateUtil.transTimeZoneTo8(now + HOUR) + "}", teacher);
        call("PUT", "/api/v1/admin/users/200001/apps/" + GAME,
                "{\"appId\":\"A1009\",\"appName\":\"Block Game\",\"versionCode\":10,\"versionName\":\"1.0\",\"type\":0,\"order\":3}", null);
        installed(GAME, 10, "Block Game");
        HomeActivity home = loginHome(STUDENT, STUDENT_PASSWORD);
        View game = tile(home, "Block Game");
        // The click is only meaningful once ControlServer holds the ban periods, which arrive in
        // the background after login; clicking earlier would test without them.
        assertTrue("the ban is loaded", waitFor(() -> {
            List<ForbidTime.LongTime> periods = ControlServer.getInstance().getControlService().getForbidTime().getPeriods();
            return periods != null && !periods.isEmpty();
        }, 15000));

        game.performClick();

        Dialog shown = ShadowDialog.getLatestDialog();
        assertNotNull("control dialog", shown);
        assertTrue(shown.isShowing());
        assertNotNull("a control dialog (long-term ban, or the curfew at night)",
                shown.findViewById(R.id.control_dialog_title_tv));
        // Absence can only be shown by waiting: nextStarted returns null after 1 s when no
        // matching intent has appeared.
        assertNull("the game did not start", nextStarted(i -> i.getComponent() != null
                && GAME.equals(i.getComponent().getPackageName()), 1000));
    }

    @Test
    public void longPressClearsDataAndUninstalls() throws Exception {
        installed(MATH, 3, "Math Practice");
        installed(WORDS, 7, "Word Book");
        HomeActivity home = loginHome(STUDENT, STUDENT_PASSWORD);
        View math = tile(home, "Math Practice");
        // Lets the app configuration for MATH arrive first, since the operate window acts on what
        // it allows; the wait's result is not asserted.
        waitFor(() -> ModelFactory().getAppConfig(MATH) != null, 15000);

        assertTrue(math.performLongClick());
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        window.getContentView().findViewById(R.id.app_operate_clear_data_btn).performClick();
        confirm();
        // PlatformManager records each call as text, so the request is matched as clearAppData
        // followed by the package in parentheses.
        assertTrue("data cleared through the platform", waitFor(() -> PlatformManager.getRequests()
                .contains("clearAppData(" + MATH + ")"), 5000));

        assertTrue(math.performLongClick());
        window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        window.getContentView().findViewById(R.id.app_operate_delete_btn).performClick();
        confirm();
        assertNotNull("the system uninstaller opens", nextStarted(i -> Intent.ACTION_DELETE.equals(i.getAction())
                && ("package:" + MATH).equals(String.valueOf(i.getData())), 5000));

        // Word Book's configuration allows neither.
        waitFor(() -> !window(home).isShowing(), 5000);
        // The wait above holds until the previous window is no longer showing, so the
        // getLatestPopupWindow call below returns the window opened for Word Book.
        assertTrue(tile(home, "Word Book").performLongClick());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.app_operate_clear_data_btn).performClick();
        assertEquals("该应用不允许清除数据", ShadowToast.getTextOfLatestToast());
    }

    private static PopupWindow window(HomeActivity home) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static com.zalnerex.launcher.common.model.AppModel ModelFactory() {
        return com.zalnerex.launcher.common.model.ModelFactory.getAppModel();
    }

    /** Presses 确定 in the confirm dialog. */
    private static void confirm() throws Exception {
        // The latest dialog is taken to be the confirmation that the operate button just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        View sure = viewWithText(dialog.getWindow().getDecorView(), "确定");
        assertNotNull(sure);
        sure.performClick();
        // Advances the main looper by 1.5 s, so work the confirm button posts with a delay up to
        // that has run before the caller checks its effect.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
    }
}
