/*
 * Runs one sync against a backend whose user app list is changed through admin PUTs before the
 * sync, with MATH preinstalled at version 3 and WORDS at 7. The test runs the resulting tasks and
 * checks the uninstall intent for WORDS first, then the install intent for MATH. It hands the
 * install intent to systemInstalls, which installs the archive and sends the package broadcasts.
 * It then waits for both task records to settle, and finally polls the admin endpoints while
 * advancing the shadow clock so the delayed uploads can run.
 */
package com.zalnerex.launcher;

import static com.zalnerex.launcher.AppsTestSupport.MATH;
import static com.zalnerex.launcher.AppsTestSupport.WORDS;
import static com.zalnerex.launcher.AppsTestSupport.call;
import static com.zalnerex.launcher.AppsTestSupport.nextStarted;
import static com.zalnerex.launcher.AppsTestSupport.preinstalled;
import static com.zalnerex.launcher.AppsTestSupport.systemInstalls;
import static com.zalnerex.launcher.LauncherStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.zalnerex.backend.SchoolBackend;
import com.zalnerex.launcher.application.util.AppUpdateManager;
import com.zalnerex.launcher.common.base.BaseApplication;
import com.zalnerex.launcher.common.data.entity.AppUpdateTask;
import com.zalnerex.launcher.common.model.AppModel;
import com.zalnerex.launcher.common.model.ModelFactory;
import com.zalnerex.launcher.common.util.app.ApplicationManager;
import com.zalnerex.launcher.common.util.plugins.ThreadPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Jobs "Update an installed app" and "Report results": the school publishes a newer version of an app the tablet
 * has, the next sync downloads and installs it over the old one; an app the list marks for removal is uninstalled
 * when the tablet has that version. The results are uploaded after the launcher's delay and the backend keeps them.
 */
@RunWith(RobolectricTestRunner.class)
public class AppsUpdateRemoveTest {
    private SchoolBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = LauncherStart.startBackend();
        ApplicationManager.clearAllCache();
        // MATH starts at version 3, below the 4 the PUT below publishes, so systemInstalls will
        // find it present and treat the install as an update.
        preinstalled(MATH, 3);
        preinstalled(WORDS, 7);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void newerVersionIsInstalledAndRemovedAppUninstalledThenReported() throws Exception {
        LauncherStart.loginAs("stu2024001", "Student2024");
        AppModel appModel = ModelFactory.getAppModel();
        // Both PUTs come before requestUserAppList, so the list fetched by the sync already
        // carries version 4 for MATH and type 1 for WORDS.
        call(backend, "PUT", "/api/v1/admin/users/200001/apps/" + MATH, "{\"versionCode\": 4, \"versionName\": \"1.3\"}");
        call(backend, "PUT", "/api/v1/admin/users/200001/apps/" + WORDS, "{\"type\": 1}");

        appModel.requestUserAppList(0).blockingFirst();
        AppUpdateManager.executeAppUpdateTask(appModel.getUnFinishAppUpdateTask());

        // The uninstaller must be looked for before the installer: nextStarted drains every
        // started activity that does not match, so a VIEW intent started earlier would be thrown
        // away here and the search below would time out.
        Intent uninstaller = nextStarted(Intent.ACTION_DELETE, 10000);
        assertNotNull("the uninstaller was not opened", uninstaller);
        assertEquals("package:" + WORDS, uninstaller.getDataString());
        assertTrue(waitFor(() -> {
            AppUpdateTask words = appModel.getAppUpdateTask(WORDS);
            return words != null && words.getStatus() == 101 && words.getType() == 1;
        }, 5000));

        Intent installer = nextStarted(Intent.ACTION_VIEW, 20000);
        assertNotNull("the installer was not opened for the newer version", installer);
        // MATH is already installed, so this sends removed, added and replaced broadcasts with
        // EXTRA_REPLACING instead of a single added one.
        PackageInfo installed = systemInstalls(installer);
        assertEquals(MATH, installed.packageName);
        assertEquals(4, installed.versionCode);
        // The version check keeps the wait from passing on a status 101 record that still holds
        // version 3.
        assertTrue("update not recorded", waitFor(() -> {
            AppUpdateTask math = appModel.getAppUpdateTask(MATH);
            return math != null && math.getVersionCode() == 4 && math.getStatus() == 101;
        }, 10000));
        // the system's three broadcasts are handled in the order sent: the removal's status does not come last
        AtomicBoolean handled = new AtomicBoolean();
        // The flag is set only when this posted task runs, giving the broadcast work queued
        // earlier through runInIoThread its turn before the status is read again.
        ThreadPlugins.runInIoThread(() -> handled.set(true));
        assertTrue(waitFor(handled::get, 10000));
        assertEquals(101, AppsTestSupport.taskStatus(MATH));

        String device = BaseApplication.getInstance().getDeviceId_2();
        String changes = "/api/v1/admin/users/200001/devices/" + device + "/apps/changes";
        String results = "/api/v1/admin/users/200001/devices/" + device + "/tasks/result";
        // the uploads wait five minutes on the launcher's task thread
        assertTrue("install changes not stored", waitFor(() -> uploadTimePassed()
                && call(backend, "GET", changes, null).contains(WORDS) && call(backend, "GET", changes, null).contains(MATH), 10000));
        // uploadTimePassed is evaluated first on every poll, so each attempt moves the clock six
        // more minutes before the GET runs.
        assertTrue("update results not stored", waitFor(() -> uploadTimePassed()
                && call(backend, "GET", results, null).contains(MATH), 10000));
    }

    /**
     * Six minutes is more than the five-minute upload delay. The method always returns true so it
     * can lead the polled condition purely for its side effect on the shadow clock.
     */
    private static boolean uploadTimePassed() {
        ShadowSystemClock.advanceBy(Duration.ofMinutes(6));
        return true;
    }
}
