package com.zalnerex.launcher;

import static com.zalnerex.launcher.LauncherStart.get;
import static com.zalnerex.launcher.LauncherStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zalnerex.backend.SchoolBackend;
import com.zalnerex.launcher.common.cache.SessionData;
import com.zalnerex.provider.constants.CPVDConstants;
import com.zalnerex.provider.core.db.CPVDCacheData;
import com.zalnerex.provider.core.db.CPVDUserData;
import com.zalnerex.provider.core.dto.CPVDUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job "content provider and its broadcasts": the user written by login is read back from the provider (from its
 * cache and, without it, from the user table); a session reset (UpdateReceiver) makes the launcher read it again;
 * a resource-update broadcast reaches CpvdReceiverCallback, whose assist code joins the published assist.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceProviderTest {
    private SchoolBackend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = LauncherStart.startBackend();
        app = RuntimeEnvironment.getApplication();
        LauncherStart.bindAssistService();
        LauncherStart.loginAs("stu2024001", "Student2024");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void loggedInUserIsReadBack() {
        CPVDUser cached = CPVDUserData.getUser(app);
        assertNotNull(cached);
        assertEquals(200001L, cached.getUserId());

        CPVDCacheData.removeCache(app, CPVDUserData.getKey());
        CPVDUser stored = CPVDUserData.getUser(app);

        assertNotNull(stored);
        assertEquals(200001L, stored.getUserId());
        assertEquals(cached.getAccessToken(), stored.getAccessToken());
    }

    /** Another app's login writes the provider and announces the session reset: the launcher reads the user again. */
    @Test
    public void sessionResetReadsTheUserAgain() {
        String token = SessionData.getAccessToken();
        CPVDUser user = CPVDUserData.getUser(app);
        user.setAccessToken("token-of-another-login");
        CPVDUserData.saveUser(app, user);
        assertEquals(token, SessionData.getAccessToken());

        app.sendBroadcast(new Intent(CPVDConstants.ACTION_SESSION_RESET));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("token-of-another-login", SessionData.getAccessToken());
    }

    @Test
    public void assistResourceUpdateJoinsThePublishedAssist() throws Exception {
        app.sendBroadcast(new Intent(CPVDConstants.ACTION_RESOURCE_UPDATE)
                .putExtra(CPVDConstants.EXTRA_DATA_CODE, "CA106002SB1030140001"));

        assertTrue("assist not joined", waitFor(() -> get(backend, "/api/v1/admin/assists/assist-200001-seed")
                .contains("\"status\":\"ACTIVE\""), 10000));
    }

}
