/*
 * Builds the developer screen directly against a running backend and presses the restore entry. It
 * expects four exact requests in UnmanagedDevice's log. It then presses the wipe entry and expects
 * the screen to start a device-admin request.
 */
package com.zalnerex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.zalnerex.backend.SchoolBackend;
import com.zalnerex.launcher.developer.DeveloperActivity;
import com.zalnerex.system.common.UnmanagedDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Job "developer screen", opened by its own intent (debug mode is never on in this build): its entries reach the device-management stand-in, which records each request and applies none.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceDeviceScreensTest {
    private SchoolBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = LauncherStart.startBackend();
        // The log belongs to a singleton, so it is emptied before each test; otherwise requests
        // from earlier tests could satisfy the contains checks.
        UnmanagedDevice.getInstance().clearRequests();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void developerRestoreUndoesLockdownAndWipeAsksForAdmin() {
        Activity screen = Robolectric.buildActivity(DeveloperActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.developerRecyclerView);

        // click lays out the whole list first, so the entry is found even when it lies below the
        // visible area.
        ServiceDebugTest.click(list, "一键还原");

        List<String> requests = UnmanagedDevice.getInstance().getRequests();
        assertTrue(requests.toString(), requests.contains("setIptablesOption(false)"));
        assertTrue(requests.toString(), requests.contains("allowFactoryReset(true)"));
        assertTrue(requests.toString(), requests.contains("setSettingsHiddenState(false)"));
        // Each expected string must match in full, argument formatting included, so any change to
        // how requests are recorded breaks these checks.
        assertTrue(requests.toString(), requests.contains("removeDefaultLauncher(com.zalnerex.xuehailauncher, com.zalnerex.xuehailauncher.HomeActivity)"));

        ServiceDebugTest.click(list, "双清");

        // shadowOf(screen) returns activities started from this screen; the next one must carry
        // ACTION_ADD_DEVICE_ADMIN.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, next.getAction());
    }
}
