package com.zalnerex.launcher;

import static com.zalnerex.launcher.LauncherStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalnerex.backend.SchoolBackend;
import com.zalnerex.backend.SeedData;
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
 * The student's scenes are fetched from the backend (GET /api/v1/pub/scene, on the control line that the
 * micro-service registry names) at home's start and each time an app on the tablet starts or stops a scene with its
 * broadcasts; they are stored, and other apps are held back while a scene runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ControlSceneTest extends ControlTestBase {
    private static final String CLASSROOM = "com.example.classroom";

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

    /** stu2024003 is seeded with a running scene of the classroom app. */
    @Test
    public void sceneIsStoredAtHomesStartAndFollowsTheSceneBroadcasts() throws Exception {
        Activity home = HomeTestBase.loginHome(backend, "stu2024003", "Newcomer2024");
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
