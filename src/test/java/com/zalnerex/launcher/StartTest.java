package com.zalnerex.launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import com.zalnerex.backend.SchoolBackend;
import com.zalnerex.launcher.common.config.Configuration;
import com.zalnerex.launcher.user.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Job "Start the program": App from the manifest, the launcher activity, nobody logged in, so Welcome routes to
 * the login screen with its account and password fields and its login button; on the way Welcome has loaded the
 * network line from the app's own setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class StartTest {
    private SchoolBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = LauncherStart.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void startRoutesToLoginScreen() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);

        LauncherStart.launch();
        Activity next = LauncherStart.followNextActivity(10000);

        assertNotNull("Welcome routed nowhere", next);
        assertTrue(next instanceof LoginActivity);
        List<String> texts = LauncherStart.visibleTexts(next);
        assertTrue(texts.toString(), texts.contains("登录"));
        View login = next.findViewById(R.id.login_btn);
        Rect shown = new Rect();
        assertTrue("the whole login button is on the screen",
                login.getGlobalVisibleRect(shown) && shown.height() == login.getHeight());
        String url = "http://127.0.0.1:" + backend.getPort();
        assertArrayEquals(new String[]{url}, Configuration.getHttpUrlArray());
        assertEquals(url, Configuration.INSTANCE.getMicroUrl());
    }
}
