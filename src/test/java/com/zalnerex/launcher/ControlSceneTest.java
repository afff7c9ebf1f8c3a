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
import com.xh.xhcore.common.http.XHMicroServer;
import com.zalnerex.backend.SchoolBackend;
import com.zalnerex.backend.SeedData;
import com.zalnerex.launcher.common.constants.Constants;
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
 * C10: an app on the student's tablet starts and stops a scene with its broadcasts; each time the launcher fetches
 * the student's scenes from the backend (GET /api/v1/pub/scene), stores them, and other apps are held back while a
 * scene runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ControlSceneTest extends ControlTestBase {
    private static final String CLASSROOM = "com.example.classroom";
    private static final long HOUR = 60 * 60 * 1000L;

    /** The student's scenes as the backend holds them (what the classroom app has set there). */
    private void backendScenes(JsonArray scenes) throws Exception {
        java.lang.reflect.Field seed = SchoolBackend.class.getDeclaredField("seed");
        seed.setAccessible(true);
        JsonObject control = ((SeedData) seed.get(backend)).raw.getAsJsonObject("control");
        control.getAsJsonObject("scenes").add("200001", scenes);
    }

    private static void broadcast(String action) {
        Intent intent = new Intent(action);
        intent.putExtra(SceneInfoControler.PACKAGE_NAME, CLASSROOM);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        idle();
    }

    @Test
    public void sceneBroadcastsStartAndStopAScene() throws Exception {
        Activity screen = login(STUDENT, STUDENT_PASSWORD);
        // the control service line, as the SDK's micro-service registry resolves it
        XHMicroServer.getInstance().setActualIp(Constants.ServerType.CONTROL, url(""));
        ControlService control = ControlServer.getInstance().getControlService();
        long now = System.currentTimeMillis();
        JsonObject scene = new JsonObject();
        scene.addProperty("sceneId", 1);
        scene.addProperty("startAt", now - HOUR);
        scene.addProperty("endAt", now + HOUR);
        scene.addProperty("message", "课堂进行中，请专心上课");
        JsonArray packages = new JsonArray();
        packages.add(CLASSROOM);
        scene.add("packageNames", packages);
        scene.addProperty("updateAt", now);
        scene.addProperty("deleted", 0);
        JsonArray scenes = new JsonArray();
        scenes.add(scene);
        backendScenes(scenes);

        broadcast(SceneInfoControler.ACTION_START_SCENE_CONTROL);
        assertTrue("the scene fetched and stored", waitFor(() -> control.getSceneInfos().size() == 1, 10000));
        assertEquals(1, control.getSceneInfos().get(0).getSceneId());
        ControlDialog held = control.getSceneControlDialog(screen, GAME, null);
        assertNotNull("other apps are held back during the scene", held);
        assertNull("the scene's own app may run", control.getSceneControlDialog(screen, CLASSROOM, null));

        // the classroom app ends the scene
        backendScenes(new JsonArray());
        broadcast(SceneInfoControler.ACTION_STOP_SCENE_CONTROL);
        assertTrue("the scene is gone", waitFor(() -> control.getSceneInfos().isEmpty(), 10000));
        assertNull(control.getSceneControlDialog(screen, GAME, null));
    }
}
