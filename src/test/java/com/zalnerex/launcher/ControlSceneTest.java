package com.zalnerex.launcher;

import static com.zalnerex.launcher.LauncherStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalnerex.backend.SchoolBackend;
import com.zalnerex.backend.SeedData;
import com.zalnerex.launcher.common.base.BaseApplication;
import com.zalnerex.launcher.home.HomeActivity;
import com.zalnerex.service.control.ControlDialog;
import com.zalnerex.service.control.ControlServer;
import com.zalnerex.service.control.ControlService;
import com.zalnerex.service.control.core.SceneInfoControler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * C10: the student's scenes are fetched from the backend (GET /api/v1/pub/scene, on the control line that the
 * micro-service registry names) at home's start and each time an app on the tablet starts or stops a scene with its
 * broadcasts; they are stored, and other apps are held back while a scene runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ControlSceneTest extends ControlTestBase {
    private static final String CLASSROOM = "com.example.classroom";
    /** Seeded with a running scene of the classroom app. */
    private static final String NEWCOMER = "stu2024003";
    private static final String NEWCOMER_PASSWORD_MD5 = "BC75C5B7E31AB0D0550C6D5C3EE527CE";

    /** The student's scenes as the backend holds them (what the classroom app has set there). */
    private JsonArray backendScenes(JsonArray scenes) throws Exception {
        java.lang.reflect.Field seed = SchoolBackend.class.getDeclaredField("seed");
        seed.setAccessible(true);
        JsonObject control = ((SeedData) seed.get(backend)).raw.getAsJsonObject("control");
        JsonArray before = control.getAsJsonObject("scenes").getAsJsonArray("200004");
        control.getAsJsonObject("scenes").add("200004", scenes);
        return before;
    }

    private static void broadcast(String action) {
        Intent intent = new Intent(action);
        intent.putExtra(SceneInfoControler.PACKAGE_NAME, CLASSROOM);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        idle();
    }

    @Test
    public void sceneIsStoredAtHomesStartAndFollowsTheSceneBroadcasts() throws Exception {
        // the device was signed for by the student before, so the login leads home (remote assist stays unbound)
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), "com.zalnerex.launcher.assist.AssistService"));
        JsonObject body = new JsonObject();
        body.addProperty("userName", NEWCOMER);
        body.addProperty("password", NEWCOMER_PASSWORD_MD5);
        body.addProperty("deviceId", BaseApplication.getInstance().getDeviceId_2());
        String token = call("POST", "/api/v1/platform/login", body, null).get("accessToken").getAsString();
        body.addProperty("signature", "signed");
        call("POST", "/api/v1/admin/platform/signForDevice", body, token);
        Activity home = LauncherStart.loginAs(NEWCOMER, "Newcomer2024");
        assertTrue(home instanceof HomeActivity);
        ControlService control = ControlServer.getInstance().getControlService();

        assertTrue("the scene fetched and stored", waitFor(() -> control.getSceneInfos().size() == 1, 15000));
        assertEquals(1, control.getSceneInfos().get(0).getSceneId());
        ControlDialog held = control.getSceneControlDialog(home, GAME, null);
        assertNotNull("other apps are held back during the scene", held);
        assertNull("the scene's own app may run", control.getSceneControlDialog(home, CLASSROOM, null));

        // the classroom app ends the scene, then starts it again
        JsonArray scenes = backendScenes(new JsonArray());
        broadcast(SceneInfoControler.ACTION_STOP_SCENE_CONTROL);
        assertTrue("the scene is gone", waitFor(() -> control.getSceneInfos().isEmpty(), 10000));
        assertNull(control.getSceneControlDialog(home, GAME, null));
        backendScenes(scenes);
        broadcast(SceneInfoControler.ACTION_START_SCENE_CONTROL);
        assertTrue("the scene is back", waitFor(() -> control.getSceneInfos().size() == 1, 10000));
    }
}
