package com.zalnerex.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Steps shared by the app-lock tests, beside the home steps (the login from the program's start to home): apps in
 * the student's list and on the device.
 */
abstract class AppLockSteps extends HomeTestBase {

    /** The school puts an app into the student's app list on the stand-in. */
    void publishApp(String packageName, String appName) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.getPort()
                + "/api/v1/admin/users/200001/apps/" + packageName).openConnection();
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("{\"appId\":\"A1003\",\"appName\":\"" + appName + "\",\"versionCode\":100,"
                    + "\"versionName\":\"1.0\",\"type\":0,\"order\":3}").getBytes(StandardCharsets.UTF_8));
        }
        if (connection.getResponseCode() != 200) {
            throw new IOException("admin PUT app: HTTP " + connection.getResponseCode());
        }
        connection.disconnect();
    }

    /** Puts an app on the device; a system app carries FLAG_SYSTEM. */
    static void install(String packageName, boolean system) {
        ApplicationInfo applicationInfo = new ApplicationInfo();
        applicationInfo.packageName = packageName;
        applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.versionCode = 100;
        packageInfo.versionName = "1.0";
        packageInfo.applicationInfo = applicationInfo;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(packageInfo);
    }

}
