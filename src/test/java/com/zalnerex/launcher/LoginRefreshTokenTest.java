/*
 * Covers three outcomes of checkTokenRefresh after a student login. A forced refresh stores a new
 * access token in SessionData and in the latest account, and the server swaps its session to that
 * token. An unforced call on a fresh token sends no request. An expired refresh token leaves the
 * token and the login as they were, while the account counts one try.
 */
package com.zalnerex.launcher;

import static com.zalnerex.launcher.LauncherStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalnerex.backend.SchoolBackend;
import com.zalnerex.launcher.common.cache.SessionData;
import com.zalnerex.launcher.common.model.ModelFactory;
import com.zalnerex.launcher.user.RefreshTokenUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Job "refresh token": the stored refresh token buys a new access token, which the session keeps and the server
 * accepts; a token far from expiry is not refreshed, and an expired refresh token leaves the session as it was
 * (the try is counted).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRefreshTokenTest extends LoginTestBase {

    @Test
    public void refreshStoresTheNewToken() throws Exception {
        loginStudent();
        String before = SessionData.getAccessToken();
        // Recording starts after the login, so the list holds only requests made by the refresh
        // step.
        List<String> requests = recordRequests(backend);

        // With true the refresh goes ahead even though the token was just issued, as the wait
        // below requires.
        RefreshTokenUtil.INSTANCE.checkTokenRefresh(true);

        assertTrue(waitFor(() -> !before.equals(SessionData.getAccessToken()), 10000));
        // The request list is the failure message; 200001 is the student's user id, as the refresh
        // path carries it.
        assertTrue(requests.toString(), requests.contains("POST /api/v1/platform/users/200001/refresh"));
        String after = SessionData.getAccessToken();
        assertEquals(after, ModelFactory.getAccountModel().getLatelyAccount().getAccessToken());
        // The server must hold a session for the new token and none for the old one.
        assertTrue(sessions(backend).containsKey(after));
        assertFalse(sessions(backend).containsKey(before));
    }

    @Test
    public void tokenFarFromExpiryIsNotRefreshed() throws Exception {
        loginStudent();
        String before = SessionData.getAccessToken();
        List<String> requests = recordRequests(backend);

        RefreshTokenUtil.INSTANCE.checkTokenRefresh(false);
        // Nothing is awaited here, so waitFor runs its full 300 ms, giving a late request time to
        // show up in the list.
        waitFor(() -> false, 300);

        assertEquals(before, SessionData.getAccessToken());
        assertEquals(Collections.emptyList(), requests);
    }

    @Test
    public void expiredRefreshTokenKeepsTheSession() throws Exception {
        loginStudent();
        String before = SessionData.getAccessToken();
        Object session = sessions(backend).get(before);
        Field expiry = session.getClass().getDeclaredField("refreshExpiresIn");
        expiry.setAccessible(true);
        // refreshExpiresIn is set to a millisecond time one second in the past, so the server
        // treats the stored refresh token as expired.
        expiry.setLong(session, System.currentTimeMillis() - 1000);

        RefreshTokenUtil.INSTANCE.checkTokenRefresh(true);
        waitFor(() -> false, 500);

        assertEquals(before, SessionData.getAccessToken());
        assertTrue(SessionData.isLogin());
        // The failed try is counted once on the latest account.
        assertEquals(1, ModelFactory.getAccountModel().getLatelyAccount().getTokenRefreshCount());
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> sessions(SchoolBackend backend) throws Exception {
        Field f = SchoolBackend.class.getDeclaredField("sessions");
        f.setAccessible(true);
        return (Map<String, Object>) f.get(backend);
    }
}
