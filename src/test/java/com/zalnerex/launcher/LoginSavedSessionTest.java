package com.zalnerex.launcher;

import static com.zalnerex.launcher.LauncherStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zalnerex.launcher.common.cache.SessionData;
import com.zalnerex.launcher.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job "start with a saved session": once the student has logged in and signed for the device, a new start of the
 * program goes from Welcome straight to the home route.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginSavedSessionTest extends LoginTestBase {

    @Test
    public void newStartAfterLoginAndSigningGoesHome() throws Exception {
        LoginSignatureTest.signAfterLogin();
        waitFor(() -> false, 200);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens that the signing itself opened
        }

        LauncherStart.launch();
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())
                != null, 10000));
        assertNotNull(next[0].getComponent());
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(SessionData.isLogin());
    }
}
