package com.zalnerex.launcher;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zalnerex.backend.SchoolBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (not a test: surefire runs it only when named): starts the stand-in backend, lets
 * Robolectric create App from the manifest, launches the launcher activity, follows its route and prints what the
 * screen shows; a picture of the screen goes to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        SchoolBackend backend = LauncherStart.startBackend();
        try {
            Activity screen = LauncherStart.launch();
            print(screen);
            Activity next = LauncherStart.followNextActivity(10000);
            if (next != null) {
                print(next);
                screenshot(next, new File("target/start-screen.png"));
            }
        } finally {
            backend.stop();
        }
    }

    private static void print(Activity activity) {
        System.out.println("=== " + activity.getClass().getName() + " shows:");
        for (String text : LauncherStart.visibleTexts(activity)) {
            System.out.println("  " + text);
        }
    }

    private static void screenshot(Activity activity, File file) {
        try {
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("=== screenshot: " + file.getPath());
        } catch (Exception e) {
            System.out.println("=== no screenshot: " + e);
        }
    }
}
