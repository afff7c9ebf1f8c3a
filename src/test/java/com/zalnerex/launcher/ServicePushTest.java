/*
 * setUp logs the student in, sets the push permission bit and sends a connectivity broadcast. It
 * then waits until the push client has an id that the backend lists for user 200001, and every
 * test relies on that connected client. Messages are built by message and handed to
 * PushManager.deliver. Their effects are polled with waitFor through the provider, the
 * notification model, preferences, recorded broadcasts or the admin endpoints. The notification
 * test calls NotificationStateChangeReceiver directly for a tap and uses a broadcast for a swipe.
 */
package com.zalnerex.launcher;

import static com.zalnerex.launcher.LauncherStart.get;
import static com.zalnerex.launcher.LauncherStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.zalnerex.backend.SchoolBackend;
import com.zalnerex.launcher.common.base.XhApplication;
import com.zalnerex.launcher.common.config.Configuration;
import com.zalnerex.launcher.common.config.Permission;
import com.zalnerex.launcher.common.data.entity.AppNotification;
import com.zalnerex.launcher.common.model.ModelFactory;
import com.zalnerex.launcher.common.resoure.ResourceUpdateManager;
import com.zalnerex.launcher.common.util.LauncherSPUtil;
import com.zalnerex.launcher.common.util.NotificationUtil;
import com.zalnerex.launcher.common.util.ProviderUtil;
import com.zalnerex.launcher.receiver.NotificationStateChangeReceiver;
import com.zalnerex.message.sdk.PushManager;
import com.zalnerex.message.sdk.entity.PushMessage;
import com.zalnerex.provider.constants.CPVDConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * Jobs "push messages" and "network change / notification click": a network change while logged in connects the
 * push client, whose client id is registered with the server; each kind of message reaches its handler (a
 * notification is saved, a third-party message counts towards that app, another user's message is dropped, the
 * platform's control, assist and resource-sync messages reach their handlers); a tap
 * on the notification marks it read and opens its app.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicePushTest {
    private SchoolBackend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = LauncherStart.startBackend();
        app = RuntimeEnvironment.getApplication();
        LauncherStart.loginAs("stu2024001", "Student2024");
        // 消息推送 on, as the config screen's box sets it
        Configuration.setPermission(Permission.addPermission(Configuration.getPermission(), 16L));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Both conditions are needed: a non-null id alone does not show that the server stored it.
        assertTrue("push client not registered", waitFor(() -> PushManager.getClientId() != null
                && get(backend, "/api/v1/admin/users/200001/clients").contains(PushManager.getClientId()), 10000));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void messagesReachTheirHandlers() throws Exception {
        // The launcher's push app id is the envelope of every message here; subAppId names the
        // target of each one.
        String appId = XhApplication.getInstance().getMatePushAppId();
        PushManager.deliver(message(appId, "200001", "com.xh.homework", "homework-new", "{}", 1));
        // This copy is addressed to user 200002 rather than the logged-in 200001; an unread count
        // of exactly 1 shows it was dropped.
        PushManager.deliver(message(appId, "200002", "com.xh.homework", "homework-new", "{}", 1));
        assertTrue(waitFor(() -> ProviderUtil.getMessageUnReadCount(app, "com.xh.homework") == 1, 10000));

        String payload = "{\"notifyId\":77,\"title\":\"作业\",\"content\":\"新作业\",\"packageName\":\"" + app.getPackageName() + "\"}";
        // With subAppId equal to the launcher's own app id, the payload becomes notification 77 in
        // the notification model.
        PushManager.deliver(message(appId, "200001", appId, "app-notification", payload, 0));
        assertTrue(waitFor(() -> ModelFactory.getNotificationModel().getNotification(77L) != null, 10000));
        // Rechecking the third-party count shows the launcher's own notification did not add to
        // it.
        assertEquals(1, ProviderUtil.getMessageUnReadCount(app, "com.xh.homework"));
    }

    /** The platform's own messages: control refresh, assist notice and resource sync. */
    @Test
    public void platformMessagesReachTheirHandlers() throws Exception {
        String appId = XhApplication.getInstance().getMatePushAppId();
        LauncherStart.bindAssistService();
        // Advancing the clock a minute makes any new control check time strictly greater than the
        // value read next.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        long checked = LauncherSPUtil.getCheckControlUpdateTime();

        PushManager.deliver(message(appId, "200001", appId, "control-service", "", 0));
        PushManager.deliver(message(appId, "200001", appId, "assist-notify",
                "{\"assistId\":\"assist-200001-seed\",\"operate\":\"ENTRY\"}", 0));
        // The sync payload is the decimal string of Long.MAX_VALUE.
        PushManager.deliver(message(appId, "200001", appId, "app-syncMessage", String.valueOf(Long.MAX_VALUE), 0));

        // Each effect is awaited on its own, so the order in which the three messages finish does
        // not matter.
        assertTrue("control not refreshed", waitFor(() -> LauncherSPUtil.getCheckControlUpdateTime() > checked, 10000));
        assertTrue("assist not joined", waitFor(() -> get(backend, "/api/v1/admin/assists/assist-200001-seed").contains("ACTIVE"), 10000));
        // Every poll rescans all broadcasts recorded so far and succeeds once any of them carries
        // the expected data code.
        assertTrue("resource change not announced", waitFor(() -> {
            for (Intent sent : LauncherStart.broadcasts()) {
                if ("CA106002SB1010070003".equals(sent.getStringExtra(CPVDConstants.EXTRA_DATA_CODE))) {
                    return true;
                }
            }
            return false;
        }, 10000));
        // Stops ResourceUpdateManager at the end, so that it does not keep running into later
        // tests.
        ResourceUpdateManager.stop();
    }

    @Test
    public void notificationTapOpensItsAppAndCancelMarksRead() throws Exception {
        // A saved, unread notification whose package is this app, so that the tap opens this app.
        AppNotification notification = new AppNotification(null, "", 78L, "通知", "内容", app.getPackageName(),
                0, 0, "", 0L, System.currentTimeMillis(), 0L);
        ModelFactory.getNotificationModel().save(notification);
        Intent click = new Intent(NotificationStateChangeReceiver.click)
                .putExtra(NotificationUtil.id, 78)
                .putExtra(NotificationUtil.notification, notification);
        // Clears earlier starts, so the next started activity is the one the tap causes.
        shadowOf(app).clearNextStartedActivities();

        // The receiver is called directly, so its effects can be checked without idling the
        // looper.
        new NotificationStateChangeReceiver().onReceive(app, click);

        assertTrue(ModelFactory.getNotificationModel().getNoRead().isEmpty());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(app.getPackageName(), started.getComponent().getPackageName());

        // swiped away: marked read, nothing opened
        AppNotification swiped = new AppNotification(null, "", 79L, "通知", "内容", app.getPackageName(),
                0, 0, "", 0L, System.currentTimeMillis(), 0L);
        ModelFactory.getNotificationModel().save(swiped);
        // The swipe goes through a real broadcast limited to this package, so the looper is idled
        // before the checks.
        app.sendBroadcast(new Intent(NotificationStateChangeReceiver.cancel).setPackage(app.getPackageName())
                .putExtra(NotificationUtil.id, 79)
                .putExtra(NotificationUtil.notification, swiped));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ModelFactory.getNotificationModel().getNoRead().isEmpty());
        // The tap's start was already taken by getNextStartedActivity, so null shows that the
        // swipe opened nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Sets six fields; every other field of PushMessage keeps its default.
     */
    private static PushMessage message(String appId, String userId, String subAppId, String type, String payload, int style) {
        PushMessage message = new PushMessage();
        message.setAppId(appId);
        message.setUserId(userId);
        message.setSubAppId(subAppId);
        message.setSubMsgType(type);
        message.setPayload(payload);
        message.setStyle(style);
        return message;
    }

}
