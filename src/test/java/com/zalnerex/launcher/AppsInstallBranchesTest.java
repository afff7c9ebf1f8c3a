/*
 * Each test puts MATH on the tablet at some version with preinstalled. sync() then logs in, loads
 * the app list and runs the unfinished update tasks through AppUpdateManager. The outcome is read
 * from the task status and from the activities started: ACTION_VIEW for the installer,
 * ACTION_DELETE for the uninstaller.
 */
package com.zalnerex.launcher;

import static com.zalnerex.launcher.AppsTestSupport.MATH;
import static com.zalnerex.launcher.AppsTestSupport.nextStarted;
import static com.zalnerex.launcher.AppsTestSupport.preinstalled;
import static com.zalnerex.launcher.AppsTestSupport.taskStatus;
import static com.zalnerex.launcher.LauncherStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;

import com.zalnerex.backend.SchoolBackend;
import com.zalnerex.launcher.application.util.AppUpdateManager;
import com.zalnerex.launcher.common.model.AppModel;
import com.zalnerex.launcher.common.model.ModelFactory;
import com.zalnerex.launcher.common.util.app.ApplicationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The install step's branches after a sync downloads the listed version (3) of an app on the tablet: an app that is
 * in use is not replaced (25, click to install), and a newer installed version is uninstalled (25) so that the listed
 * one can go on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppsInstallBranchesTest {
    private SchoolBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = LauncherStart.startBackend();
        // Clearing ApplicationManager's cache here gives each test an empty cache after the
        // backend is up.
        ApplicationManager.clearAllCache();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void appInUseIsNotReplaced() throws Exception {
        // Version 2 is older than the listed 3, so only the in-use check can stop the install.
        preinstalled(MATH, 2);
        UsageStatsManager usage = (UsageStatsManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.USAGE_STATS_SERVICE);
        // A foreground event stamped with the current time makes MATH look in use right now.
        shadowOf(usage).addEvent(MATH, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);

        sync();

        // 25 is the held-back status named in the class comment.
        assertTrue("not held back", waitFor(() -> taskStatus(MATH) == 25, 20000));
        // null means no ACTION_VIEW activity was started within 1000 ms.
        assertNull("the installer was opened", nextStarted(Intent.ACTION_VIEW, 1000));
    }

    @Test
    public void newerInstalledVersionIsUninstalled() throws Exception {
        // Version 5 is newer than the listed 3, which is the case that leads to uninstalling.
        preinstalled(MATH, 5);

        sync();

        Intent uninstaller = nextStarted(Intent.ACTION_DELETE, 20000);
        assertNotNull("the uninstaller was not opened", uninstaller);
        // The data string must name MATH, so the uninstaller targets that app.
        assertEquals("package:" + MATH, uninstaller.getDataString());
        assertTrue(waitFor(() -> taskStatus(MATH) == 25, 5000));
    }

    private static void sync() throws Exception {
        // The unfinished tasks are read only after the list answer arrives, so they come from that
        // list.
        LauncherStart.loginAs("stu2024001", "Student2024");
        AppModel appModel = ModelFactory.getAppModel();
        appModel.requestUserAppList(0).blockingFirst();
        AppUpdateManager.executeAppUpdateTask(appModel.getUnFinishAppUpdateTask());
    }
}
