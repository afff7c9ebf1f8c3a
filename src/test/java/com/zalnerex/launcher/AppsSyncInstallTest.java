package com.zalnerex.launcher;

import static com.zalnerex.launcher.AppsTestSupport.MATH;
import static com.zalnerex.launcher.AppsTestSupport.WORDS;
import static com.zalnerex.launcher.AppsTestSupport.nextStarted;
import static com.zalnerex.launcher.AppsTestSupport.systemInstalls;
import static com.zalnerex.launcher.AppsTestSupport.taskStatus;
import static com.zalnerex.launcher.LauncherStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.zalnerex.backend.SchoolBackend;
import com.zalnerex.launcher.application.util.AppUpdateManager;
import com.zalnerex.launcher.common.data.entity.AppInfo;
import com.zalnerex.launcher.common.data.entity.AppUpdateTask;
import com.zalnerex.launcher.common.model.AppModel;
import com.zalnerex.launcher.common.model.ModelFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/**
 * Job "Sync and install a managed app": after the login the user's app list comes from the backend, each new app
 * becomes an update task, the APK is downloaded (the box is not connected, so from the backend) and checked against
 * its MD5, the installer of this unmanaged device is opened with it, and when the system announces the package the
 * task is finished (101). The second app's MD5 does not match: its file is deleted and its install fails (24).
 */
@RunWith(RobolectricTestRunner.class)
public class AppsSyncInstallTest {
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
    public void syncDownloadsChecksAndInstallsTheUsersApps() throws Exception {
        LauncherStart.loginAs("stu2024001", "Student2024");
        AppModel appModel = ModelFactory.getAppModel();

        List<AppInfo> apps = appModel.requestUserAppList(0).blockingFirst();
        assertEquals(2, apps.size());
        AppUpdateManager.executeAppUpdateTask(appModel.getUnFinishAppUpdateTask());

        Intent installer = nextStarted(Intent.ACTION_VIEW, 20000);
        assertNotNull("the installer was not opened", installer);
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(waitFor(() -> taskStatus(MATH) == 21, 5000));

        PackageInfo installed = systemInstalls(installer);
        assertEquals(MATH, installed.packageName);
        assertEquals(3, installed.versionCode);
        assertTrue("install not recorded", waitFor(() -> taskStatus(MATH) == 101, 10000));

        assertTrue("bad MD5 not refused", waitFor(() -> taskStatus(WORDS) == 24, 20000));
        AppUpdateTask words = appModel.getAppUpdateTask(WORDS);
        assertFalse("the file that failed its MD5 check is kept", new File(words.getSavePath()).exists());
    }
}
