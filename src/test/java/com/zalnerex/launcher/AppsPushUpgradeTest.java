package com.zalnerex.launcher;

import static com.zalnerex.launcher.LauncherStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.zalnerex.launcher.common.base.XhApplication;
import com.zalnerex.launcher.common.config.Configuration;
import com.zalnerex.launcher.common.config.Permission;
import com.zalnerex.message.sdk.PushManager;
import com.zalnerex.message.sdk.entity.PushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * While home is open the school publishes a newer version of an app on the tablet and pushes "app-upgrade";
 * home asks for the app list again and the newer version goes to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class AppsPushUpgradeTest extends HomeTestBase {

    @Test
    public void upgradePushInstallsThePublishedVersion() throws Exception {
        installed(MATH, 3, "Math Practice");
        loginHome(STUDENT, STUDENT_PASSWORD);
        assertTrue("start-up sync not done", waitFor(() -> AppsTestSupport.taskStatus(MATH) == 101, 20000));
        // 消息推送 on, then the network comes up and the push client connects
        Configuration.setPermission(Permission.addPermission(Configuration.getPermission(), 16L));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue("push not connected", waitFor(() -> PushManager.getClientId() != null, 10000));

        AppsTestSupport.call(backend, "PUT", "/api/v1/admin/users/200001/apps/" + MATH, "{\"versionCode\": 4, \"versionName\": \"1.3\"}");
        String appId = XhApplication.getInstance().getMatePushAppId();
        PushMessage message = new PushMessage();
        message.setAppId(appId);
        message.setUserId("200001");
        message.setSubAppId(appId);
        message.setSubMsgType("app-upgrade");
        message.setPayload("");
        assertTrue(PushManager.deliver(message));

        Intent installer = nextStarted(i -> Intent.ACTION_VIEW.equals(i.getAction()), 30000);
        assertNotNull("the installer was not opened for the pushed version", installer);
        assertEquals(4, AppsTestSupport.systemInstalls(installer).versionCode);
    }
}
