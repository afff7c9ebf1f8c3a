package com.zalnerex.launcher;

import static com.zalnerex.launcher.LauncherStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zalnerex.backend.SchoolBackend;
import com.zalnerex.launcher.application.AppViewModel;
import com.zalnerex.launcher.common.cache.SessionData;
import com.zalnerex.launcher.common.data.entity.FirewallRule;
import com.zalnerex.launcher.common.model.ModelFactory;
import com.zalnerex.launcher.user.login.LoginActivity;
import com.zalnerex.system.common.UnmanagedDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.List;

/**
 * Firewall on a supported device: the model is a Lenovo of the device list, so the device-management SDK path is
 * taken and the stand-in device records the rules it is given. The device choice is made once per process, so this
 * class runs in a sandbox of its own (the extra instrumented package only sets it apart).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.zalnerex.launcher.firewall.lenovo")
public class FirewallLenovoTest extends FirewallSteps {
    private SchoolBackend backend;

    @Before
    public void setUp() throws Exception {
        ShadowBuild.setModel("Lenovo TB-X605F");
        install("com.android.settings", true);
        install("com.example.game", false);
        install("com.android.browser", true);
        install("com.android.email", true);
        backend = LauncherStart.startBackend();
        UnmanagedDevice.getInstance().clearRequests();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Welcome initialises the firewall at start-up: the student build cuts every installed non-system app off. */
    @Test
    public void startUpRunsTheFirewallOnALenovoDevice() throws Exception {
        LauncherStart.launch();
        Activity next = LauncherStart.followNextActivity(10000);

        assertTrue(next instanceof LoginActivity);
        assertTrue(firewallRequests().toString(), firewallRequests().contains("setIptablesOption(true)"));
        assertEquals("[com.example.game]", held("addDenyApps").toString());
        assertTrue(held("addAllowApps").contains("com.zalnerex.launcher"));
        assertTrue(held("addAllowApps").contains("com.android.settings"));
    }

    /**
     * The home screen's rule sync: the school's domain rules are stored, its config cuts com.android.browser off on
     * the device; a changed config moves the cut to com.android.email, an empty one lifts it.
     */
    @Test
    public void syncAppliesTheSchoolsRulesAndReplacesThem() throws Exception {
        loginStudent();
        assertTrue(SessionData.isLogin());

        sync();
        List<String> urls = new ArrayList<>();
        for (FirewallRule rule : ModelFactory.getFirewallModel().getFirewallRules()) {
            urls.add(rule.getUrl());
        }
        assertTrue(urls.toString(), urls.contains("https://edu-video.example"));
        assertTrue(held("addDenyApps").contains("com.android.browser"));
        assertFalse(held("addDenyApps").contains("com.android.email"));

        adminPut(backend.getPort(), "configs", "[{\"firewallId\": \"fw-1001-3\", \"packageName\": \"com.android.email\","
                + " \"daysOfWeek\": [1, 2, 3, 4, 5, 6, 7], \"userType\": 1}]");
        sync();
        assertTrue(held("addDenyApps").contains("com.android.email"));
        assertFalse(held("addDenyApps").contains("com.android.browser"));

        adminPut(backend.getPort(), "configs", "[]");
        adminPut(backend.getPort(), "networks", "[]");
        sync();
        assertFalse(held("addDenyApps").contains("com.android.email"));
        assertTrue(ModelFactory.getFirewallModel().getFirewallRules().isEmpty());
    }

    /** The app blacklist on the SDK path: a blacklisted app is disabled, an installed app off the list enabled. */
    @Test
    public void blacklistedAppsAreDisabledOthersEnabled() throws Exception {
        install("com.example.systemtool", true);
        loginStudent();

        new AppViewModel(RuntimeEnvironment.getApplication()).doRules();

        assertTrue(waitFor(() -> UnmanagedDevice.getInstance().getRequests()
                .contains("setEnableApplication(com.example.systemtool)"), 15000));
        List<String> requests = UnmanagedDevice.getInstance().getRequests();
        assertTrue(requests.toString(), requests.contains("setDisableApplication(com.example.game)"));
        assertTrue(requests.contains("setDisableApplication(com.android.browser)"));
        assertFalse(requests.contains("setDisableApplication(com.android.settings)"));
    }

    /** One sync as the home screen runs it; returns when the device's firewall has been switched on again. */
    private static void sync() {
        UnmanagedDevice.getInstance().clearRequests();
        new AppViewModel(RuntimeEnvironment.getApplication()).doRules();
        assertTrue("firewall executed", waitFor(() -> firewallRequests().contains("setIptablesOption(true)"), 15000));
    }
}
