/*
 * Runs two Robolectric tests against a backend that setUp starts and tearDown stops around each
 * test. The first test logs in, adds a permission, clears the active network and broadcasts a
 * connectivity change, then asks the backend's admin API whether user 200001 has any registered
 * client. The second test clicks the first network tool on the login screen and takes the
 * resulting view intent. It registers the APK found at that intent's path with the shadow package
 * manager, then clicks again and expects the launched activity to belong to the WiFi manager
 * package.
 */
package com.zalnerex.launcher;

import static com.zalnerex.launcher.LauncherStart.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageParser;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.zalnerex.backend.SchoolBackend;
import com.zalnerex.launcher.common.config.Configuration;
import com.zalnerex.launcher.common.config.Permission;
import com.zalnerex.launcher.common.util.app.SpecialApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Job "network change", its other branch: a change to no network registers no push client. Job "login-page network
 * tools": WiFi管理 without the manager installs it from the assets, and opens it once it is installed.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceWifiTest {
    /**
     * Assigned a newly started backend before each test; tearDown stops it after each test.
     */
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
        // Adds the permission value 16L to the stored permissions before the broadcast, so the
        // receiver runs with that permission in place.
        Configuration.setPermission(Permission.addPermission(Configuration.getPermission(), 16L));
        // A null active network makes the device look offline when the connectivity change is
        // handled.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The first idle delivers the broadcast, the one-second sleep lets background work run,
        // and the second idle runs whatever that work posted back to the main thread; without the
        // wait the check could pass before any registration had a chance to happen.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();

        String clients = get(backend, "/api/v1/admin/users/200001/clients");
        // The response body is the failure message, so a failing run shows which clients were
        // found.
        assertFalse(clients, clients.contains("clientId"));
    }

    @Test
    public void wifiManagerIsInstalledFromTheAssetsThenOpened() throws Exception {
        Activity login = LoginTestBase.openLogin();
        login.findViewById(R.id.login_wifi_ib).performClick();
        // The click on the WiFi button fills this content list; its first child is the entry under
        // test.
        View wifiManager = ((ViewGroup) login.findViewById(R.id.login_wifi_content_ll)).getChildAt(0);
        wifiManager.performClick();

        // Waits up to 10000 ms for an ACTION_VIEW start and gives null if none comes.
        Intent installer = AppsTestSupport.nextStarted(Intent.ACTION_VIEW, 10000);
        assertNotNull("the installer was not opened", installer);
        // The system installs the APK, with the launcher activity that the package manager reads from it.
        PackageParser.Package installed = new PackageParser().parsePackage(new File(installer.getData().getPath()), 0);
        // Registering the parsed package, launcher activity included, is what makes the second
        // click find the manager installed.
        shadowOf(login.getPackageManager()).addPackageInternal(installed);
        assertEquals(SpecialApp.WIFI_MANAGER_PACKAGE, installed.packageName);
        // The same entry now has to open the app instead of installing it again.
        wifiManager.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SpecialApp.WIFI_MANAGER_PACKAGE, opened.getComponent().getPackageName());
    }
}
