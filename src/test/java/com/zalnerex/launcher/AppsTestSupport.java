package com.zalnerex.launcher;

import static com.zalnerex.launcher.LauncherStart.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.zalnerex.backend.SchoolBackend;
import com.zalnerex.launcher.common.data.entity.AppUpdateTask;
import com.zalnerex.launcher.common.model.ModelFactory;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * What the managed-app tests share: waiting on the app's background work, the system side of an install (the
 * package manager takes the downloaded APK and announces it), and the stand-in backend's admin calls.
 */
abstract class AppsTestSupport {
    static final String MATH = "com.example.mathpractice";
    static final String WORDS = "com.example.wordbook";

    private AppsTestSupport() {
    }

    static int taskStatus(String packageName) {
        AppUpdateTask task = ModelFactory.getAppModel().getAppUpdateTask(packageName);
        return task == null ? -1 : task.getStatus();
    }

    /** The next activity the app started for this action (the system installer or uninstaller), or null. */
    static Intent nextStarted(String action, long timeoutMillis) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (action.equals(next.getAction())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        }, timeoutMillis);
        return found[0];
    }

    /**
     * The system installs the APK the installer was opened with, then announces the package as it does: a new one
     * as added; an update as removed, added (both replacing) and replaced.
     */
    @SuppressWarnings("deprecation")
    static PackageInfo systemInstalls(Intent installer) {
        Application app = RuntimeEnvironment.getApplication();
        String path = installer.getData().getPath();
        PackageInfo info = app.getPackageManager().getPackageArchiveInfo(path, 0);
        info.applicationInfo.sourceDir = path;
        Uri uri = Uri.parse("package:" + info.packageName);
        boolean update = true;
        try {
            app.getPackageManager().getPackageInfo(info.packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            update = false;
        }
        shadowOf(app.getPackageManager()).installPackage(info);
        if (update) {
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, uri).putExtra(Intent.EXTRA_REPLACING, true));
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, uri).putExtra(Intent.EXTRA_REPLACING, true));
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, uri).putExtra(Intent.EXTRA_REPLACING, true));
        } else {
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, uri));
        }
        return info;
    }

    /** A package already on the device, at this version. */
    @SuppressWarnings("deprecation")
    static void preinstalled(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.versionName = String.valueOf(versionCode);
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Calls the stand-in backend directly (its admin side); returns the answer's body. */
    static String call(SchoolBackend backend, String method, String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.getPort() + path)
                .openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }
}
