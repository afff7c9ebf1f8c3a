/*
 * Runs two tests that build OutLoginActivity directly, with key_PACKAGE_NAME set to this app's own
 * package, and expect it to finish with RESULT_OK. In the first test the user logs in beforehand,
 * so the screen shows the stored school and account, and its fast-login button returns a new
 * access token in the result intent. In the second test the app is only launched to the login
 * screen, and the account and password are typed into the re-login fields.
 */
package com.zalnerex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zalnerex.launcher.common.cache.SessionData;
import com.zalnerex.launcher.library.login.ui.impl.OutLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Re-login for another app (OutLoginActivity with key_PACKAGE_NAME): the stored account logs in with one tap,
 * otherwise the account and password are typed.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCentreReLoginTest extends UserCentreTestBase {

    private static OutLoginActivity openReLogin() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OutLoginActivity.class);
        intent.putExtra("key_PACKAGE_NAME", RuntimeEnvironment.getApplication().getPackageName());
        // setup takes the activity through create, start and resume.
        OutLoginActivity activity = Robolectric.buildActivity(OutLoginActivity.class, intent).setup().get();
        // Runs posted main-thread work so the screen shows the stored account before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void storedAccountLogsInWithOneTap() throws Exception {
        LauncherStart.loginAs(STUDENT, STUDENT_PASSWORD);
        LauncherStart.waitForLogin();
        // The token from before the re-login, kept so the test can show that one tap fetched a
        // different one.
        String oldToken = SessionData.getAccessToken();

        OutLoginActivity reLogin = openReLogin();
        assertTrue(LauncherStart.visibleTexts(reLogin).contains("Example Experimental School"));
        assertTrue(LauncherStart.visibleTexts(reLogin).contains(STUDENT));
        reLogin.findViewById(R.id.fast_login_btn).performClick();

        assertTrue(waitFor(reLogin::isFinishing, 30000));
        assertEquals(Activity.RESULT_OK, shadowOf(reLogin).getResultCode());
        String token = shadowOf(reLogin).getResultIntent().getStringExtra("accessToken");
        // The returned token must exist and differ from the old one.
        assertTrue(token != null && !token.equals(oldToken));
    }

    @Test
    public void typedAccountLogsInKeepingThePasswordsCase() throws Exception {
        // Starts the app only as far as the login screen and never logs in, so the re-login screen
        // has no stored login to offer.
        LauncherStart.launch();
        LauncherStart.followNextActivity(10000);
        OutLoginActivity reLogin = openReLogin();
        type(reLogin, R.id.re_login_username_et, STUDENT);
        type(reLogin, R.id.re_login_password_et, STUDENT_PASSWORD);
        reLogin.findViewById(R.id.re_login_btn).performClick();

        assertTrue(waitFor(reLogin::isFinishing, 30000));
        assertEquals(Activity.RESULT_OK, shadowOf(reLogin).getResultCode());
        assertTrue(SessionData.isLogin());
        // The typed login must leave a session for user 200001.
        assertEquals(200001L, SessionData.getUserId());
    }
}
