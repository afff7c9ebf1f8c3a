/*
 * Both tests build the debug screen directly and press entries by label through click. The first
 * test prepares a notification, a GPS provider and an empty record of started activities. It then
 * checks the started screen, the requests logged by UnmanagedDevice, the cleared notifications,
 * the session-failed broadcast and the location fix. The second test logs in and routes HTTP to
 * the local backend through the proxy properties. It then checks the joined assist, the stored
 * night forbid and the refreshed token.
 */
package com.zalnerex.launcher;

import static com.zalnerex.launcher.LauncherStart.get;
import static com.zalnerex.launcher.LauncherStart.waitFor;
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
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalnerex.backend.SchoolBackend;
import com.zalnerex.launcher.common.cache.SessionData;
import com.zalnerex.launcher.component.location.LocationHelper;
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
import org.robolectric.shadows.ShadowBuild;

import java.util.List;

/**
 * Job "debug screen", opened by its own intent (debug mode is never on in this build): its actions reach their
 * classes — firewall clear and app enable/disable through the device-management stand-in (a Lenovo of the device
 * list, so the SDK path is taken), notification clear, session failure broadcast, file manager screen, location;
 * logged in: token refresh, assist request and the night forbid, whose fixed host is this machine through the JVM's
 * proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceDebugTest {
    private SchoolBackend backend;

    @Before
    public void setUp() throws Exception {
        // The model is set before anything reads it, so the device code takes the SDK path that
        // the recorded request strings below depend on.
        ShadowBuild.setModel("Lenovo TB-X605F");
        AppsTestSupport.preinstalled("com.android.settings", 1);
        backend = LauncherStart.startBackend();
        // UnmanagedDevice is a singleton, so its request log is emptied to keep requests from
        // earlier tests out of the contains checks.
        UnmanagedDevice.getInstance().clearRequests();
        LauncherStart.bindAssistService();
    }

    @After
    public void tearDown() {
        // System properties are JVM-wide, so leaving the proxy set would send later tests' HTTP
        // traffic to this stopped backend's port.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        backend.stop();
    }

    @Test
    public void actionsReachTheirClasses() {
        Application app = RuntimeEnvironment.getApplication();
        Activity screen = Robolectric.buildActivity(DebugActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.debug_recycler_view);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel must exist before notifying with its id; the posted notification gives the
        // clear entry something to remove, which size 0 checks later.
        notifications.createNotificationChannel(new NotificationChannel("debug", "debug", NotificationManager.IMPORTANCE_DEFAULT));
        notifications.notify(5, new Notification.Builder(app, "debug").setContentTitle("t").build());
        // Clears activities started while building the screen, so getNextStartedActivity returns
        // the one that the file-manager entry starts.
        shadowOf(app).clearNextStartedActivities();

        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled before the start-location entry, so a listener can be registered on that
        // provider.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        click(list, "文件管理");
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertTrue(next.toString(), next.getComponent().getClassName().endsWith("AppStorageActivity"));
        click(list, "禁用应用");
        click(list, "启用应用");
        click(list, "清除通知");
        click(list, "sessionFailed");
        click(list, "清除防火墙");
        click(list, "开始定位");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(114.06);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        // Idling delivers the simulated fix to the registered listener before LocationHelper is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(22.54, LocationHelper.getCurrentLocation().getLatitude(), 0.001);
        click(list, "停止定位");
        assertTrue(shadowOf(locations).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());

        List<String> requests = UnmanagedDevice.getInstance().getRequests();
        assertTrue(requests.toString(), requests.contains("setDisableApplication(com.huawei.appmarket)"));
        assertTrue(requests.toString(), requests.contains("setEnableApplication(com.huawei.browser)"));
        assertTrue(requests.toString(), requests.contains("cleanAppRules()") && requests.contains("cleanDomainRules()"));
        assertEquals(0, shadowOf(notifications).size());
        // failed is ORed over every recorded broadcast, so the check passes if any one carries the
        // session-failed action.
        boolean failed = false;
        for (Intent sent : LauncherStart.broadcasts()) {
            failed |= CPVDReceiver.ACTION_SESSION_FAILED.equals(sent.getAction());
        }
        assertTrue(failed);
    }

    @Test
    public void loggedInActionsReachTheServer() throws Exception {
        LauncherStart.loginAs("stu2024001", "Student2024");
        String token = SessionData.getAccessToken();
        // Points plain HTTP at the backend's port, so requests to the fixed host reach this
        // backend.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
        Activity screen = Robolectric.buildActivity(DebugActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.debug_recycler_view);

        click(list, "获取发布的协助");
        click(list, "初始化夜禁");
        assertTrue("assist not joined", waitFor(() -> get(backend, "/api/v1/admin/assists/assist-200001-seed").contains("ACTIVE"), 10000));
        assertTrue("night forbid not stored", waitFor(() -> get(backend, "/api/v1/admin/users/200001/nightForbids").contains("\"beginTime\":0"), 10000));

        click(list, "强制刷新Token");
        // The refresh is detected only by the stored token differing from the one captured right
        // after login.
        assertTrue("token not refreshed", waitFor(() -> !token.equals(SessionData.getAccessToken()), 10000));
    }

    /**
     * Clicks the first row whose text equals label exactly. It idles the main looper first so that
     * the rows are bound, and again after the click so that posted work runs. Throws
     * AssertionError when no row matches.
     */
    static void click(RecyclerView list, String label) {
        shadowOf(Looper.getMainLooper()).idle();
        // lay out every row, also those below the screen
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        // With a screen-sized height only the visible rows would have children, and entries
        // further down the list could not be found.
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
