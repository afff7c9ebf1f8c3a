package com.zalnerex.launcher;

import static com.zalnerex.launcher.LauncherStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zalnerex.backend.SchoolBackend;
import com.zalnerex.launcher.application.AppViewModel;
import com.zalnerex.launcher.common.model.ModelFactory;
import com.zalnerex.launcher.component.firewall.FirewallManager;
import com.zalnerex.launcher.component.firewall.loader.client.StudentLoader;
import com.zalnerex.launcher.component.firewall.loader.client.TeacherLoader;
import com.zalnerex.launcher.user.login.LoginActivity;
import com.zalnerex.system.common.UnmanagedDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Firewall on the plain Robolectric device, whose model is in none of the supported device lists: start-up runs
 * no firewall, the school's domain rules give their hosts, and the student and teacher builds' loaders give their own
 * rule sets.
 */
@RunWith(RobolectricTestRunner.class)
public class FirewallTest extends FirewallSteps {
    private SchoolBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = LauncherStart.startBackend();
        UnmanagedDevice.getInstance().clearRequests();
        install("com.example.game", false);
        install("com.android.browser", true);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Not rooted and not a Lenovo or Huawei model: Welcome does not run the firewall, the device is asked nothing. */
    @Test
    public void unsupportedDeviceRunsNoFirewallAtStartUp() throws Exception {
        LauncherStart.launch();
        Activity next = LauncherStart.followNextActivity(10000);

        assertTrue(next instanceof LoginActivity);
        assertEquals("[]", firewallRequests().toString());
    }

    /** The school's domain rules give the hosts that the firewall allows, hyphenated hosts too; IPs are left out. */
    @Test
    public void schoolsDomainRulesGiveTheirHosts() throws Exception {
        loginStudent();
        new AppViewModel(RuntimeEnvironment.getApplication()).doRules();
        assertTrue("rules synced", waitFor(() -> !ModelFactory.getFirewallModel().getFirewallRules().isEmpty(), 15000));

        Set<String> domains = FirewallManager.INSTANCE.loadFirewallData().getDomainRules();
        assertTrue(domains.toString(), domains.contains("edu-video.example"));
        assertTrue(domains.contains("www.school-library.example"));
        assertFalse(domains.contains("10.10.0.8"));
    }

    /**
     * Student build: every installed non-system app is blacklisted. Teacher build: every installed app that is not
     * blacklisted is whitelisted.
     */
    @Test
    public void studentAndTeacherLoadersGiveEachBuildItsRules() {
        HashSet<String> white = new HashSet<>();
        HashSet<String> black = new HashSet<>();
        new StudentLoader().loadCustomFirewall(white, black);
        assertTrue(black.contains("com.example.game"));
        assertFalse(black.contains("com.android.browser"));
        assertTrue(white.isEmpty());

        white.clear();
        black = new HashSet<>(Arrays.asList("com.example.game"));
        new TeacherLoader().loadCustomFirewall(white, black);
        assertTrue(white.contains("com.android.browser"));
        assertTrue(white.contains("com.zalnerex.launcher"));
        assertFalse(white.contains("com.example.game"));
    }
}
