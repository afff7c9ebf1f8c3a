package com.zalnerex.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.zalnerex.system.common.UnmanagedDevice;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Steps shared by the firewall tests: apps on the device, what the device-management stand-in was asked, and the
 * school's admin changing its firewall on the stand-in backend.
 */
abstract class FirewallSteps {

    /** From the program's start through the login screen as the student; returns the login screen. */
    static Activity loginStudent() throws ClassNotFoundException {
        return LoginTestBase.loginStudent();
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

    /** The device's requests whose method is one of the firewall policy's. */
    static List<String> firewallRequests() {
        List<String> out = new ArrayList<>();
        for (String request : UnmanagedDevice.getInstance().getRequests()) {
            String method = request.substring(0, request.indexOf('('));
            if (Arrays.asList("addDomainsRules", "addAppDomainsRules", "addDenyApps", "addAllowApps",
                    "cleanDomainRules", "cleanAppRules", "setIptablesOption").contains(method)) {
                out.add(request);
            }
        }
        return out;
    }

    /**
     * The packages of the last request of this method since the device's app rules were last cleared (empty when
     * none): the rules the device holds now.
     */
    static List<String> held(String method) {
        List<String> requests = UnmanagedDevice.getInstance().getRequests();
        for (int i = requests.size() - 1; i >= 0; i--) {
            String request = requests.get(i);
            if (request.equals("cleanAppRules()")) {
                break;
            }
            if (request.startsWith(method + "(")) {
                String list = request.substring(method.length() + 1, request.length() - 1);
                List<String> packages = new ArrayList<>(Arrays.asList(list.replaceAll("[\\[\\]]", "").split(", ")));
                packages.remove("");
                return packages;
            }
        }
        return new ArrayList<>();
    }

    /** The school's admin replaces a part of its firewall ("networks" or "configs") with this JSON array. */
    static void adminPut(int port, String part, String jsonArray) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port
                + "/api/v1/admin/firewall/1001/" + part).openConnection();
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(jsonArray.getBytes(StandardCharsets.UTF_8));
        }
        if (connection.getResponseCode() != 200) {
            throw new IOException("admin PUT " + part + ": HTTP " + connection.getResponseCode());
        }
        connection.disconnect();
    }
}
