/*
 * Checks what the next login screen prefills. The last account is always filled in, and the
 * password only when the remember option was clicked before logging in.
 */
package com.zalnerex.launcher;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job "remember password": the next start prefills the last account, and the password only when it was kept.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRememberTest extends LoginTestBase {

    @Test
    public void rememberedPasswordIsPrefilledOnNextStart() throws Exception {
        Activity login = openLogin();
        // The remember option is clicked before the login, so the password is kept with the
        // account.
        login.findViewById(R.id.login_remember_pwd_tv).performClick();
        typeAndLogin(login, STUDENT, STUDENT_PASSWORD);
        waitForLoginEnd(login);

        Activity next = openLogin();
        assertEquals(STUDENT, text(next, R.id.login_username_edt));
        assertEquals(STUDENT_PASSWORD, text(next, R.id.login_password_edt));
    }

    @Test
    public void passwordNotKeptWithoutRemember() throws Exception {
        loginStudent();

        Activity next = openLogin();
        assertEquals(STUDENT, text(next, R.id.login_username_edt));
        // Without the remember click the password field opens as an empty string while the account
        // is still filled.
        assertEquals("", text(next, R.id.login_password_edt));
    }

    private static String text(Activity activity, int id) {
        // Reads an EditText's current text; the id must belong to an EditText or the cast fails.
        return ((EditText) activity.findViewById(id)).getText().toString();
    }
}
