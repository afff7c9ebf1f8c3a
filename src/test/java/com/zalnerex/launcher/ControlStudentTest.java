package com.zalnerex.launcher;

import static com.zalnerex.launcher.LauncherStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalnerex.launcher.common.event.ScreenOffEvent;
import com.zalnerex.launcher.common.event.ThemeChangedEvent;
import com.zalnerex.launcher.common.model.ModelFactory;
import com.zalnerex.launcher.control.EyeShieldManager;
import com.zalnerex.launcher.service.BootService;
import com.zalnerex.service.control.ControlDialog;
import com.zalnerex.service.control.ControlServer;
import com.zalnerex.service.control.ControlService;
import com.zalnerex.service.control.ForbidTime;
import com.zalnerex.service.date.DateUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Class control on the student's tablet, from the program's start: what the teacher set on the backend is
 * fetched, stored and enforced when an app is launched; the screen and boot broadcasts drive the eye shield.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ControlStudentTest extends ControlTestBase {
    private static final long HOUR = 60 * 60 * 1000L;

    /** What the app posts on its event bus. */
    public static class Events {
        final List<Object> themes = new java.util.concurrent.CopyOnWriteArrayList<>();
        final List<Object> screenOffs = new java.util.concurrent.CopyOnWriteArrayList<>();

        @Subscribe(threadMode = ThreadMode.POSTING)
        public void onTheme(ThemeChangedEvent event) {
            themes.add(event);
        }

        @Subscribe(threadMode = ThreadMode.POSTING)
        public void onScreenOff(ScreenOffEvent event) {
            screenOffs.add(event);
        }
    }

    /** The teacher of class 3001 sets the curfew and bans the game for the hour around now. */
    private void teacherControlsClass(long curfewBegin, long curfewEnd) throws Exception {
        String token = teacherToken();
        long now = System.currentTimeMillis();
        JsonObject curfew = new JsonObject();
        curfew.addProperty("beginTime", curfewBegin);
        curfew.addProperty("endTime", curfewEnd);
        call("POST", "/api/v1/curfews/3001", curfew, token);
        JsonObject on = new JsonObject();
        on.addProperty("switchType", 1);
        on.addProperty("status", 1);
        call("POST", "/api/v1/forbidden/switches/3001", on, token);
        JsonObject period = new JsonObject();
        period.addProperty("classId", 3001);
        period.addProperty("packageName", GAME);
        // the periods are times of the day: the ban begins no earlier than today's midnight
        period.addProperty("beginTime", DateUtil.transTimeZoneTo8(Math.max(now - HOUR, at8(0, 0))));
        period.addProperty("endTime", DateUtil.transTimeZoneTo8(now + HOUR));
        call("POST", "/api/v1/forbidden/periods", period, token);
    }

    /** An instant of today whose wall time in UTC+8 is hour:minute. */
    private static long at8(int hour, int minute) {
        long now = System.currentTimeMillis();
        long midnight8 = Math.floorDiv(now + 8 * HOUR, DateUtil.DAY) * DateUtil.DAY - 8 * HOUR;
        return midnight8 + hour * HOUR + minute * 60 * 1000L;
    }

    private static ControlService controlService() {
        return ControlServer.getInstance().getControlService();
    }

    /** Starts the control mode as the app does and waits until the game's ban is stored and loaded. */
    private Activity studentWithControl(long curfewBegin, long curfewEnd) throws Exception {
        teacherControlsClass(curfewBegin, curfewEnd);
        Activity screen = login(STUDENT, STUDENT_PASSWORD);
        install(GAME, "Block Game");
        install(VIDEO, "Video Player");
        ModelFactory.getControlModel().startControlMode();
        // the class's forbid times outlive a test: the new detail has this test's curfew
        assertTrue("forbidden detail fetched", waitFor(() -> {
            ForbidTime forbid = controlService().getForbidTime();
            List<ForbidTime.LongTime> periods = forbid.getPeriods();
            return forbid.getCurfew() != null && forbid.getCurfew().getBeginTime() == curfewBegin
                    && periods != null && !periods.isEmpty() && GAME.equals(periods.get(0).getPackageName());
        }, 15000));
        return screen;
    }

    /** Launching the banned game inside its period shows the control dialog; the video app may start. */
    @Test
    public void forbiddenLaunchIsBlockedAndAllowedLaunchStarts() throws Exception {
        // a curfew that is not now
        long now = System.currentTimeMillis();
        Activity screen = studentWithControl(now + 3 * HOUR, now + 4 * HOUR);

        ControlDialog blocked = controlService().getControlDialog(screen, GAME, false, null);
        assertNotNull("the game is banned now", blocked);
        blocked.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("长期管控", ((TextView) shown.findViewById(R.id.control_dialog_title_tv)).getText().toString());
        assertTrue(((TextView) shown.findViewById(R.id.control_dialog_content_tv)).getText().toString().contains("Block Game"));

        assertNull("the video app is not banned", controlService().getControlDialog(screen, VIDEO, false, null));
        assertFalse("the next check leaves the game's notice open", blocked.isShowing());
        // outside the period the game is allowed again
        assertNull(controlService().getLongForbidsDialog(screen, GAME, System.currentTimeMillis() + 2 * HOUR, false, null));
    }

    /** The curfew set across midnight holds late in the evening and early in the morning, not at noon. */
    @Test
    public void curfewAcrossMidnight() throws Exception {
        Events subscriber = new Events();
        List<Object> themes = subscriber.themes;
        EventBus.getDefault().register(subscriber);
        try {
            Activity screen = studentWithControl(at8(21, 0), at8(7, 0) + DateUtil.DAY);
            assertTrue("the home theme is told to follow the curfew", waitFor(() -> !themes.isEmpty(), 10000));
            ForbidTime.NightForbid curfew = controlService().getNightForbids();
            assertTrue(curfew.isInCurfew(at8(23, 30)));
            assertTrue(curfew.isInCurfew(at8(6, 30)));
            assertFalse(curfew.isInCurfew(at8(12, 0)));
            assertFalse(curfew.isInCurfew(at8(7, 0)));

            ControlDialog night = controlService().getNightForbidsDialog(screen, at8(23, 30), false, null);
            assertNotNull(night);
            night.show();
            assertEquals("夜禁", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.control_dialog_title_tv)).getText().toString());
            assertNull(controlService().getNightForbidsDialog(screen, at8(12, 0), false, null));
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /** Screen off ends the continuous use and is posted; unlocking starts a new count. */
    @Test
    public void screenOffAndUnlock() throws Exception {
        login(STUDENT, STUDENT_PASSWORD);
        Events subscriber = new Events();
        List<Object> offs = subscriber.screenOffs;
        EventBus.getDefault().register(subscriber);
        try {
            EyeShieldManager.updateEyeShieldTime(60000, 60000, 60000);
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
            idle();
            useFor(60);
            EyeShieldManager.checkEyeShield();
            assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                    && ShadowToast.getTextOfLatestToast().contains("请休息一下"), 2000));

            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            assertTrue(waitFor(() -> !offs.isEmpty(), 5000));
            ShadowToast.reset();
            // with the screen off nothing is counted
            useFor(60);
            EyeShieldManager.checkEyeShield();
            idle();
            assertNull(ShadowToast.getTextOfLatestToast());
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /** Seconds of use, as the ticker counts them. */
    private static void useFor(int seconds) {
        for (int i = 0; i < seconds; i++) {
            EyeShieldManager.increaseElapsedTime();
        }
    }

    /** The boot broadcast starts BootService, whose ticker counts the use and prompts for a rest. */
    @Test
    public void bootStartsTheEyeShieldTimer() throws Exception {
        login(STUDENT, STUDENT_PASSWORD);
        EyeShieldManager.userPresent();
        EyeShieldManager.updateEyeShieldTime(60000, 60000, 60000);
        // 58 seconds of use already; the service's ticker adds the rest
        useFor(58);
        ShadowToast.reset();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(started);
        assertEquals(BootService.class.getName(), started.getComponent().getClassName());

        BootService service = Robolectric.buildService(BootService.class, started).create().startCommand(0, 1).get();
        assertTrue("a rest prompt after a minute of use", waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().contains("请休息一下"), 8000));
        service.onStartCommand(new Intent(Intent.ACTION_SHUTDOWN), 0, 2);
        service.onDestroy();
    }
}
