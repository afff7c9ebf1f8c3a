package com.zalnerex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalnerex.backend.SchoolBackend;
import com.zalnerex.launcher.debug.DebugActivity;
import com.zalnerex.provider.core.CPVDReceiver;
import com.zalnerex.system.common.UnmanagedDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Job "debug screen", opened by its own intent (debug mode is never on in this build): its actions reach their
 * classes — app enable/disable through the device-management stand-in, notification clear, session failure
 * broadcast, file manager screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceDebugTest {
    private SchoolBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = LauncherStart.startBackend();
        UnmanagedDevice.getInstance().clearRequests();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void actionsReachTheirClasses() {
        Application app = RuntimeEnvironment.getApplication();
        Activity screen = Robolectric.buildActivity(DebugActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.debug_recycler_view);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.createNotificationChannel(new NotificationChannel("debug", "debug", NotificationManager.IMPORTANCE_DEFAULT));
        notifications.notify(5, new Notification.Builder(app, "debug").setContentTitle("t").build());
        shadowOf(app).clearNextStartedActivities();

        click(list, "文件管理");
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertTrue(next.toString(), next.getComponent().getClassName().endsWith("AppStorageActivity"));
        click(list, "禁用应用");
        click(list, "启用应用");
        click(list, "清除通知");
        click(list, "sessionFailed");

        List<String> requests = UnmanagedDevice.getInstance().getRequests();
        assertTrue(requests.toString(), requests.contains("setDisableApplication(com.huawei.appmarket)"));
        assertTrue(requests.toString(), requests.contains("setEnableApplication(com.huawei.browser)"));
        assertEquals(0, shadowOf(notifications).size());
        boolean failed = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            failed |= CPVDReceiver.ACTION_SESSION_FAILED.equals(sent.getAction());
        }
        assertTrue(failed);
    }

    private static void click(RecyclerView list, String label) {
        shadowOf(Looper.getMainLooper()).idle();
        // lay out every row, also those below the screen
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row.findViewById(R.id.item_debug_tv);
            if (label.contentEquals(text.getText())) {
                row.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no entry " + label);
    }
}
