package com.zalnerex.launcher;

import static com.zalnerex.launcher.LauncherStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zalnerex.launcher.common.cache.SessionData;
import com.zalnerex.launcher.user.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

/**
 * Job "log in with account and password", and the form check and server error that it rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends LoginTestBase {

    /** Typed account and password: the session is stored, and as the device is not signed for, the agreement shows. */
    @Test
    public void loginStoresSessionAndGoesToSigning() throws Exception {
        LoginActivity login = (LoginActivity) loginStudent();

        assertTrue(SessionData.isLogin());
        assertEquals(200001L, SessionData.getUserId());
        assertEquals(1001L, SessionData.getSchoolId());
        assertFalse(SessionData.getAccessToken().isEmpty());
        assertTrue("agreement before signing", waitFor(() ->
                login.getSupportFragmentManager().findFragmentByTag("agreement") != null, 10000));
        // a turn of the tablet rebuilds the screen while the agreement shows
        LauncherStart.lastFollowed.recreate();
    }

    @Test
    public void wrongPasswordShowsServerError() throws Exception {
        Activity login = openLogin();
        typeAndLogin(login, STUDENT, "Wrong2024");

        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().contains("用户名或密码错误"), 15000));
        assertFalse(SessionData.isLogin());
    }

    @Test
    public void emptyPasswordIsRefusedBeforeAnyRequest() throws Exception {
        Activity login = openLogin();
        List<String> requests = recordRequests(backend);
        typeAndLogin(login, STUDENT, "");
        waitFor(() -> false, 500);

        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertFalse(SessionData.isLogin());
        assertEquals("no request reached the backend", Collections.emptyList(), requests);
    }
}
