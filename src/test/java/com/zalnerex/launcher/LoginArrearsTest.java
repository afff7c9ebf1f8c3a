/*
 * Logs in with an account the server refuses, then polls the latest dialog until its reminder
 * message shows. It checks that the message carries the arrears text and that the session's user
 * id is not 200003.
 */
package com.zalnerex.launcher;

import static com.zalnerex.launcher.LauncherStart.waitFor;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.zalnerex.launcher.common.cache.SessionData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job "account in arrears": the server refuses the login with its reminder text, which the reminder dialog shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginArrearsTest extends LoginTestBase {

    @Test
    public void arrearsAccountIsRefusedWithReminder() throws Exception {
        Activity login = openLogin();
        typeAndLogin(login, "stu2024002", "Arrears2024");

        // reminderText stays null until the reminder dialog is showing, so this polls for up to 15
        // s for the refusal to arrive.
        assertTrue(waitFor(() -> reminderText() != null, 15000));
        // The reminder text itself is the assertion message, so a failure prints what the dialog
        // said.
        assertTrue(reminderText(), reminderText().contains("欠费"));
        assertNotEquals(200003L, SessionData.getUserId());
    }

    private static String reminderText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(R.id.userLoginReminderMessage);
        // Null covers three cases: no dialog yet, a latest dialog without the reminder view, or a
        // dialog no longer showing.
        return message == null || !dialog.isShowing() ? null : message.getText().toString();
    }
}
