package com.zalnerex.launcher;

import static com.zalnerex.launcher.LauncherStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zalnerex.launcher.common.cache.SessionData;
import com.zalnerex.launcher.home.HomeActivity;
import com.zalnerex.launcher.user.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The log-out tile routes home to log out: the platform closes the session (GET
 * /api/v1/platform/users/{uid}/logout), the device's session is cleared and the login screen opens. When the
 * platform cannot be reached the device still logs out, and the platform's session stays open.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeLogoutTest extends HomeTestBase {

    @Test
    public void logoutTileClosesSessionAndOpensLogin() throws Exception {
        HomeActivity home = loginHome(STUDENT, STUDENT_PASSWORD);
        String token = SessionData.getAccessToken();
        assertEquals(200, statusOf("/api/v1/users/200001/messages", token));

        logOut(home);

        assertFalse(SessionData.isLogin());
        assertTrue("the platform closed the session",
                waitFor(() -> statusOf("/api/v1/users/200001/messages", token) == 401, 5000));
    }

    @Test
    public void logoutFailureKeepsThePlatformSession() throws Exception {
        HomeActivity home = loginHome(STUDENT, STUDENT_PASSWORD);
        String token = SessionData.getAccessToken();
        backend.stop();

        logOut(home);

        assertFalse(SessionData.isLogin());
        backend.start(0);
        assertEquals("the platform's session is still open", 200, statusOf("/api/v1/users/200001/messages", token));
    }

    /** Taps 退出; the route comes back to the running home (single task) and the next screen opens. */
    private static void logOut(HomeActivity home) throws Exception {
        tile(home, "退出").performClick();
        Intent logout = nextStarted(i -> i.getBooleanExtra("logout", false), 5000);
        assertNotNull("the tile routes home to log out", logout);
        assertTrue(logout.getBooleanExtra("reqLogout", false));
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home, logout);
        Intent login = nextStarted(i -> i.getComponent() != null
                && LoginActivity.class.getName().equals(i.getComponent().getClassName()), 15000);
        assertNotNull("the login screen opens", login);
        assertTrue("home closed", home.isFinishing());
    }
}
