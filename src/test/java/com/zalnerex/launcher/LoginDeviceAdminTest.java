package com.zalnerex.launcher;

import static com.zalnerex.launcher.LauncherStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.zalnerex.launcher.common.device.DeviceManager;
import com.zalnerex.launcher.common.device.DeviceSupportCompat;
import com.zalnerex.launcher.component.ext.ViewExt;
import com.zalnerex.launcher.user.login.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;

/**
 * Job "activate device admin": on a tablet model with device-admin support (res/values/device.xml) and the system
 * settings installed, a login without device-admin rights asks the system for them; once granted, DeviceManager
 * reports them and the next login goes on to the agreement.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginDeviceAdminTest extends LoginTestBase {

    @After
    public void forgetDeviceType() throws Exception {
        // DeviceSupportCompat keeps the device type it found first for the whole process
        Field cached = DeviceSupportCompat.class.getDeclaredField("deviceSupportCompat");
        cached.setAccessible(true);
        cached.set(null, null);
    }

    @Test
    public void loginAsksForDeviceAdminUntilGranted() throws Exception {
        LoginActivity login = (LoginActivity) openLogin();
        ShadowBuild.setModel("SM-T580");
        PackageInfo settings = new PackageInfo();
        settings.packageName = "com.android.settings";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(settings);
        assertFalse(DeviceManager.isAdminActive());

        typeAndLogin(login, STUDENT, STUDENT_PASSWORD);
        Intent[] request = new Intent[1];
        assertTrue(waitFor(() -> (request[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null, 15000));
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request[0].getAction());
        assertEquals(DeviceManager.getAdminReceiver(),
                request[0].getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));

        // the user accepts on the system's screen
        DevicePolicyManager policies = (DevicePolicyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(policies).setActiveAdmin(DeviceManager.getAdminReceiver());
        assertTrue(DeviceManager.isAdminActive());

        ViewExt.INSTANCE.setLastClickTime(0L); // onClick drops a second click within 500 ms
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(waitFor(() -> login.getSupportFragmentManager().findFragmentByTag("agreement") != null, 15000));
    }
}
