/*
 * Each test starts the backend, binds the assist service, logs in, builds the assist screen and
 * clicks the start entry. The result is then read from the backend's admin view of the seeded
 * assist, or from the screen's status text. The two tests differ only in the account that logs in,
 * and that account decides whether an assist is found.
 */
package com.zalnerex.launcher;

import static com.zalnerex.launcher.LauncherStart.get;
import static com.zalnerex.launcher.LauncherStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.zalnerex.backend.SchoolBackend;
import com.zalnerex.launcher.assist.RemoteAssistActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job "remote assistance": the published assist is requested from the assist screen and joined through the assist
 * service (the server then shows it active); without a published assist the screen shows the failure.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceAssistTest {
    private SchoolBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = LauncherStart.startBackend();
        // Binding before login lets the join path that the click triggers find the assist service.
        LauncherStart.bindAssistService();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void publishedAssistIsJoined() throws Exception {
        LauncherStart.loginAs("stu2024001", "Student2024");
        Activity screen = Robolectric.buildActivity(RemoteAssistActivity.class).setup().get();

        screen.findViewById(R.id.tvStartAssist).performClick();

        assertTrue("assist not joined", assistShows("\"status\":\"ACTIVE\""));
        // After the join the screen finishes itself; isFinishing is polled for up to five seconds.
        assertTrue(waitFor(screen::isFinishing, 5000));
    }

    @Test
    public void noPublishedAssistShowsFailure() throws Exception {
        LauncherStart.loginAs("tea2024001", "Teacher2024");
        Activity screen = Robolectric.buildActivity(RemoteAssistActivity.class).setup().get();

        screen.findViewById(R.id.tvStartAssist).performClick();

        TextView status = screen.findViewById(R.id.tvStatus);
        // The waitFor result is not asserted, so the assertEquals that follows reports the actual
        // text if it never changed.
        waitFor(() -> "获取协助失败".contentEquals(status.getText()), 10000);
        assertEquals("获取协助失败", status.getText().toString());
    }

    private boolean assistShows(String text) {
        // Polls the admin endpoint of the seeded assist until its body contains the given text or
        // ten seconds pass.
        return waitFor(() -> get(backend, "/api/v1/admin/assists/assist-200001-seed").contains(text), 10000);
    }

}
