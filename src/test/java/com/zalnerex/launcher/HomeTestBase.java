package com.zalnerex.launcher;

import static com.zalnerex.launcher.LauncherStart.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnerex.backend.SchoolBackend;
import com.zalnerex.launcher.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * What the home tests share: the stand-in backend around each test, apps on the device, the login from the
 * program's start to home, and finding the app tiles on the pages.
 */
abstract class HomeTestBase {
    static final String STUDENT = "stu2024001";
    static final String STUDENT_PASSWORD = "Student2024";
    static final String TEACHER = "tea2024001";
    static final String TEACHER_PASSWORD = "Teacher2024";
    /** In the student's app list (seed "apps"), with clear data and uninstall allowed (seed "home"). */
    static final String MATH = "com.example.mathpractice";
    /** In the student's app list, with neither allowed. */
    static final String WORDS = "com.example.wordbook";

    SchoolBackend backend;

    @Before
    public void startBackend() throws Exception {
        STARTED.clear();
        // LauncherStart.startBackend drops the app's static caches; the stored apps go here.
        com.zalnerex.launcher.common.model.ModelFactory.getAppModel().deleteApps(
                com.zalnerex.launcher.common.model.ModelFactory.getAppModel().getAppList());
        backend = LauncherStart.startBackend();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** A package on the device with a label and a launcher activity. */
    @SuppressWarnings("deprecation")
    static void installed(String packageName, int versionCode, String label) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.versionName = String.valueOf(versionCode);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".MainActivity");
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        activity.name = main.getClassName();
        activity.applicationInfo = info.applicationInfo;
        shadowOf(app.getPackageManager()).addOrUpdateActivity(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /**
     * From the program's start through the login screen to home. The device was signed for by the user before
     * (on the school's side), so the login leads to home rather than to the signing pages.
     */
    HomeActivity loginHome(String account, String password) throws Exception {
        return loginHome(backend, account, password);
    }

    /** As above, against this stand-in backend; remote assist stays unbound (Robolectric would connect it). */
    static HomeActivity loginHome(SchoolBackend backend, String account, String password) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, "com.zalnerex.launcher.assist.AssistService"));
        String md5 = com.zaze.utils.EncryptionUtil.getMD5(password).toUpperCase();
        String deviceId = com.zalnerex.launcher.common.base.BaseApplication.getInstance().getDeviceId_2();
        String token = call(backend, "POST", "/api/v1/platform/login", "{\"userName\":\"" + account
                + "\",\"password\":\"" + md5 + "\",\"deviceId\":\"" + deviceId + "\"}", null)
                .getAsJsonObject().get("accessToken").getAsString();
        call(backend, "POST", "/api/v1/admin/platform/signForDevice", "{\"deviceId\":\"" + deviceId
                + "\",\"signature\":\"signed\"}", token);
        Activity next = LauncherStart.loginAs(account, password);
        assertTrue("login led to " + next, next instanceof HomeActivity);
        return (HomeActivity) next;
    }

    /** Waits until the pages show a tile named name; returns its icon. */
    static View tile(Activity home, String name) throws Exception {
        final View[] icon = new View[1];
        waitFor(() -> (icon[0] = findTile(home.getWindow().getDecorView(), name)) != null, 20000);
        assertNotNull("no tile " + name + " in " + LauncherStart.visibleTexts(home), icon[0]);
        return icon[0];
    }

    private static View findTile(View view, String name) {
        if (view.getId() == R.id.app_item_name_tv && view.isShown()
                && name.equals(((TextView) view).getText().toString())) {
            return ((View) view.getParent()).findViewById(R.id.app_item_iv);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findTile(group.getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first shown view under root whose text is text. */
    static View viewWithText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = viewWithText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Activities the app started that no test step has taken yet. */
    private static final java.util.List<Intent> STARTED = new java.util.ArrayList<>();

    /** The first activity the app started (so far or within the time) that matches, or null. */
    static Intent nextStarted(java.util.function.Predicate<Intent> matches, long timeoutMillis) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                STARTED.add(next);
            }
            for (Intent intent : STARTED) {
                if (matches.test(intent)) {
                    found[0] = intent;
                    STARTED.remove(intent);
                    return true;
                }
            }
            return false;
        }, timeoutMillis);
        return found[0];
    }

    /** Calls the stand-in backend (another device, or the school's admin side); returns the JSON answer. */
    com.google.gson.JsonElement call(String method, String path, String body, String token) throws Exception {
        return call(backend, method, path, body, token);
    }

    static com.google.gson.JsonElement call(SchoolBackend backend, String method, String path, String body,
            String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.getPort() + path)
                .openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (java.io.OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = connection.getResponseCode();
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        String text = new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        if (status >= 400) {
            throw new IllegalStateException(status + " " + text);
        }
        return new com.google.gson.JsonParser().parse(text);
    }

    /** GET on the stand-in backend with this token; returns the HTTP status. */
    int statusOf(String path, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.getPort() + path)
                .openConnection();
        connection.setRequestProperty("Authorization", "Bearer " + token);
        int status = connection.getResponseCode();
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while (in != null && (n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        return status;
    }
}
