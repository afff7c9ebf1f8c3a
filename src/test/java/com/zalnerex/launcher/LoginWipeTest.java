/*
 * Tests the wipe starting from a logged-in state. It logs the student in and notes where the app's
 * files and database folders are. Then it reopens the login screen, long-presses the logo and
 * confirms the dialog. Once the recorded kill of its own process appears, it checks that the
 * session and both folders are gone.
 */
package com.zalnerex.launcher;

import static com.zalnerex.launcher.LauncherStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Process;
import android.widget.TextView;

import com.zalnerex.launcher.common.cache.SessionData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;

/**
 * Job "wipe platform data": a long press on the login screen's logo, confirmed, logs the user out, deletes the
 * app's files and databases and ends the app's processes.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginWipeTest extends LoginTestBase {

    @Test
    public void longPressOnLogoWipesPlatformData() throws Exception {
        // Logging in first makes the session and both folders exist, so the later assertFalse
        // checks show that the wipe removed them and not that they were never written.
        loginStudent();
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        // An arbitrary database name is used only to reach the databases directory through its
        // parent.
        File databases = RuntimeEnvironment.getApplication().getDatabasePath("x").getParentFile();
        assertTrue(files.exists());
        assertTrue(databases.exists());

        Activity login = openLogin();
        // performLongClick returns true only when a listener handled the press, so this fails if
        // the logo has no long-click action.
        assertTrue(login.findViewById(R.id.login_logo_iv).performLongClick());
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("清除平台相关数据", ((TextView) confirm.findViewById(R.id.dialog_message)).getText().toString());
        confirm.findViewById(R.id.dialog_sure_btn).performClick();

        // waitFor polls for up to 15 seconds, so the session and folder checks run only after the
        // kill has been recorded.
        assertTrue(waitFor(() -> ShadowProcess.wasKilled(Process.myPid()), 15000));
        assertFalse(SessionData.isLogin());
        assertFalse(files.exists());
        assertFalse(databases.exists());
    }
}
