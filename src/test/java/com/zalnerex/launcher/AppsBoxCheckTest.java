/*
 * Checks the box twice and compares the status it returns, BoxManager's enable flag and the error
 * count that BoxConnectStatus reads for SSID. The first check runs with no network set up. The
 * second runs after Robolectric shadows report a connected Wi-Fi named SSID. Each test gets a
 * fresh backend from setUp and stops it in tearDown. check() turns the callback-based checkBox
 * into a blocking call: it polls an AtomicReference until the callback fills it.
 */
package com.zalnerex.launcher;

import static com.zalnerex.launcher.LauncherStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.zalnerex.backend.SchoolBackend;
import com.zalnerex.launcher.component.box.BoxConnectStatus;
import com.zalnerex.launcher.component.box.BoxManager;
import com.zalnerex.service.ServiceStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Job "Box check": off Wi-Fi the box is not looked for and nothing is counted; on the school's Wi-Fi with no box
 * the check finds it unreachable, the box stays unusable and the failure is counted for that Wi-Fi.
 */
@RunWith(RobolectricTestRunner.class)
public class AppsBoxCheckTest {
    /**
     * The same value names the shadowed Wi-Fi and keys BoxConnectStatus, so the count read back
     * belongs to the Wi-Fi the check saw.
     */
    private static final String SSID = "SchoolWifi";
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
    public void unreachableBoxIsStoredAsUnusableAndCounted() throws Exception {
        LauncherStart.loginAs("stu2024001", "Student2024");

        // No network has been shadowed yet, so this check runs off Wi-Fi.
        ServiceStatus offWifi = check();
        assertFalse(offWifi.isEnable());
        // Zero shows that the off-Wi-Fi check counted nothing for this SSID.
        assertEquals(0L, new BoxConnectStatus(SSID).getErrorCount());

        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both services are shadowed: the active network is a connected Wi-Fi, and the Wi-Fi info
        // carries SSID.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID(SSID);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

        ServiceStatus onWifi = check();
        assertFalse(onWifi.isEnable());
        assertFalse(BoxManager.INSTANCE.isBoxEnable());
        // The count goes from 0 to 1, so the second check recorded exactly one failure.
        assertEquals(1L, new BoxConnectStatus(SSID).getErrorCount());
    }

    private static ServiceStatus check() throws Exception {
        // The reference stays null until the callback runs, so a non-null value marks the check as
        // finished, whichever thread delivers it.
        AtomicReference<ServiceStatus> result = new AtomicReference<>();
        BoxManager.INSTANCE.checkBox(result::set, true);
        // waitFor polls for up to 20000 ms; if it returns false, the test fails with this message.
        assertTrue("the box check did not finish", waitFor(() -> result.get() != null, 20000));
        return result.get();
    }
}
