package com.zalnerex.launcher;

import static com.zalnerex.launcher.LauncherStart.get;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.zalnerex.backend.SchoolBackend;
import com.zalnerex.launcher.common.config.Configuration;
import com.zalnerex.launcher.common.config.Permission;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job "network change", its other branch: a change to no network registers no push client.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceWifiTest {
    private SchoolBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = LauncherStart.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void lostNetworkRegistersNoPushClient() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LauncherStart.loginAs("stu2024001", "Student2024");
        Configuration.setPermission(Permission.addPermission(Configuration.getPermission(), 16L));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();

        String clients = get(backend, "/api/v1/admin/users/200001/clients");
        assertFalse(clients, clients.contains("clientId"));
    }

}
