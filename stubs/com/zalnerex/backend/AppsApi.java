// Stand-in for the school backend: managed apps (app lists, version info, APK files), the device's install and
// update reports, hot-fix patch distribution and the resource-change poll.
package com.zalnerex.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Managed apps, seeded from seed.json key "apps":
 * {"users": {"&lt;uid&gt;": [{appId, packageName, appName, versionCode, versionName, type (0 install, 1 remove),
 * updateLevel, installPosition, order[, md5]}]}, "patches": [{schoolId, packageName, changeVersion}],
 * "resourceChanges": [{schoolId, dataCode}], "intervalTime": seconds}.
 * <p>
 * APK files: each (package, versionCode) is a small real APK built from the app's seed entry with aapt (a manifest with
 * package, versionCode, versionName and label) and served by a second plain HTTP server on 127.0.0.1 (the JSON server
 * answers JSON only); the app list hands out its URL and the file's MD5 (an app whose seed entry gives "md5" gets that
 * value instead, as a server whose record is wrong).
 * <ul>
 * <li>GET /api/v1/users/{uid}/apps/?version&amp;userType — {version, applications: [AppInfo]}: the user's list with
 * taskId, downloadUrl, md5 and updatedAt (the time of the entry's last change).</li>
 * <li>GET /api/v1/applications/{appId}/versions/{v}/info — that version of the app: {appId, packageName, appName,
 * versionCode, versionName, downloadUrl, md5[, explain, assist]} (shape inferred).</li>
 * <li>POST /api/v1/users/{uid}/devices/{deviceId}/apps/changes — JSON array of install changes, stored; answers
 * {received}. POST .../tasks/result?schoolId — JSON array of update results, stored the same way.</li>
 * <li>GET /api/v1/admin/users/{uid}/devices/{deviceId}/apps/changes and .../tasks/result — what was stored.</li>
 * <li>PUT /api/v1/admin/users/{uid}/apps/{packageName} — the school publishes a change of one app of the user's
 * list (body: the fields to set, e.g. a newer versionCode, or type 1 to remove it); answers the stored entry.</li>
 * <li>POST /api/v1/pub/application/patch/distribution — body HotfixLocalInfos {userType, version, schoolId,
 * classIds, userId, applications: [{packageName, version}]}: {changeVersion, content: [PatchInfo]} with the school's
 * patches newer than the device's version for the apps it has (inferred). POST /api/v1/admin/patches adds one.</li>
 * <li>GET /api/v1/pub/versionChange/{uid}/{schoolId}/{version} — ResourceUpdateBean {version, intervalTime,
 * dataCodes}: the comma-joined data codes changed in the school after that version. POST
 * /api/v1/admin/resourceChanges {schoolId, dataCode} records a change.</li>
 * </ul>
 */
final class AppsApi {

    private static final String FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk";

    private final SchoolBackend backend;
    /** Each user's app list: package name → entry (with "updatedAt"). */
    private final Map<Long, Map<String, JsonObject>> userApps = new LinkedHashMap<>();
    private final List<JsonObject> patches = new ArrayList<>();
    private final List<JsonObject> resourceChanges = new ArrayList<>();
    private long intervalTime = 300;
    /** Reports by "uid/deviceId/kind". */
    private final Map<String, JsonArray> reports = new LinkedHashMap<>();
    private final Map<String, byte[]> apkCache = new LinkedHashMap<>();
    private HttpServer fileServer;
    private ExecutorService fileExecutor;

    private AppsApi(SchoolBackend backend) {
        this.backend = backend;
        JsonElement seed = backend.seed.raw.get("apps");
        if (seed == null || !seed.isJsonObject()) {
            return;
        }
        JsonObject apps = seed.getAsJsonObject();
        long now = System.currentTimeMillis();
        if (apps.has("users")) {
            for (Map.Entry<String, JsonElement> user : apps.getAsJsonObject("users").entrySet()) {
                Map<String, JsonObject> list = new LinkedHashMap<>();
                for (JsonElement app : user.getValue().getAsJsonArray()) {
                    JsonObject entry = app.getAsJsonObject().deepCopy();
                    entry.addProperty("updatedAt", now);
                    list.put(entry.get("packageName").getAsString(), entry);
                }
                userApps.put(Long.parseLong(user.getKey()), list);
            }
        }
        if (apps.has("patches")) {
            for (JsonElement patch : apps.getAsJsonArray("patches")) {
                patches.add(patch.getAsJsonObject());
            }
        }
        if (apps.has("resourceChanges")) {
            long version = 0;
            for (JsonElement change : apps.getAsJsonArray("resourceChanges")) {
                JsonObject stored = change.getAsJsonObject().deepCopy();
                stored.addProperty("version", ++version);
                resourceChanges.add(stored);
            }
        }
        if (apps.has("intervalTime")) {
            intervalTime = apps.get("intervalTime").getAsLong();
        }
    }

    static void register(SchoolBackend backend) {
        final AppsApi api = new AppsApi(backend);
        backend.onStop.add(api::stopFileServer);
        backend.route("GET", "/api/v1/users/{uid}/apps/", api::appList);
        backend.route("GET", "/api/v1/applications/{appId}/versions/{v}/info", api::versionInfo);
        backend.route("POST", "/api/v1/users/{uid}/devices/{deviceId}/apps/changes", r -> api.report(r, "apps/changes"));
        backend.route("POST", "/api/v1/users/{uid}/devices/{deviceId}/tasks/result", r -> api.report(r, "tasks/result"));
        backend.route("GET", "/api/v1/admin/users/{uid}/devices/{deviceId}/apps/changes", r -> api.reports(r, "apps/changes"));
        backend.route("GET", "/api/v1/admin/users/{uid}/devices/{deviceId}/tasks/result", r -> api.reports(r, "tasks/result"));
        backend.route("PUT", "/api/v1/admin/users/{uid}/apps/{packageName}", api::changeApp);
        backend.route("POST", "/api/v1/pub/application/patch/distribution", api::patchDistribution);
        backend.route("POST", "/api/v1/admin/patches", api::addPatch);
        backend.route("GET", "/api/v1/pub/versionChange/{uid}/{schoolId}/{version}", api::versionChange);
        backend.route("POST", "/api/v1/admin/resourceChanges", api::addResourceChange);
    }

    // ---- app list and versions ----

    private synchronized JsonElement appList(SchoolBackend.Request request) {
        SchoolBackend.Session session = backend.session(request);
        long uid = number(request.pathParams.get("uid"));
        if (session.userId != uid) {
            throw new SchoolBackend.ApiError(403, "not this user's apps");
        }
        long version = 0;
        JsonArray applications = new JsonArray();
        Map<String, JsonObject> list = userApps.get(uid);
        if (list != null) {
            for (JsonObject entry : list.values()) {
                applications.add(appInfo(request, uid, entry));
                version = Math.max(version, entry.get("updatedAt").getAsLong());
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("version", version);
        out.add("applications", applications);
        return out;
    }

    private JsonObject appInfo(SchoolBackend.Request request, long uid, JsonObject entry) {
        JsonObject info = new JsonObject();
        String packageName = entry.get("packageName").getAsString();
        int versionCode = entry.get("versionCode").getAsInt();
        info.addProperty("appId", text(entry, "appId", packageName));
        // inferred: one task per published (user, package, version)
        info.addProperty("taskId", uid + "-" + packageName + "-" + versionCode);
        info.addProperty("packageName", packageName);
        info.addProperty("appName", text(entry, "appName", packageName));
        info.addProperty("versionName", text(entry, "versionName", String.valueOf(versionCode)));
        info.addProperty("versionCode", versionCode);
        info.addProperty("downloadUrl", apkUrl(packageName, versionCode));
        String fileMd5 = md5(apk(entry)); // the file is served even when the entry's md5 is wrong
        info.addProperty("md5", entry.has("md5") ? entry.get("md5").getAsString() : fileMd5);
        info.addProperty("type", number(entry, "type"));
        info.addProperty("installPosition", number(entry, "installPosition"));
        info.addProperty("updateLevel", number(entry, "updateLevel"));
        info.addProperty("order", number(entry, "order"));
        info.addProperty("show", true);
        info.addProperty("updatedAt", entry.get("updatedAt").getAsLong());
        return info;
    }

    private synchronized JsonElement versionInfo(SchoolBackend.Request request) {
        String appId = request.pathParams.get("appId");
        int versionCode = (int) number(request.pathParams.get("v"));
        for (Map<String, JsonObject> list : userApps.values()) {
            for (JsonObject entry : list.values()) {
                if (appId.equals(text(entry, "appId", entry.get("packageName").getAsString()))
                        && entry.get("versionCode").getAsInt() == versionCode) {
                    JsonObject out = new JsonObject();
                    out.addProperty("appId", appId);
                    out.addProperty("packageName", entry.get("packageName").getAsString());
                    out.addProperty("appName", text(entry, "appName", appId));
                    out.addProperty("versionCode", versionCode);
                    out.addProperty("versionName", text(entry, "versionName", String.valueOf(versionCode)));
                    out.addProperty("downloadUrl", apkUrl(entry.get("packageName").getAsString(), versionCode));
                    out.addProperty("md5", md5(apk(entry)));
                    // what the version brings, as the school wrote it (AppUpdateExplain)
                    for (String field : new String[]{"explain", "assist"}) {
                        if (entry.has(field)) {
                            out.add(field, entry.get(field));
                        }
                    }
                    return out;
                }
            }
        }
        throw new SchoolBackend.ApiError(404, "no such app version: " + appId + "/" + versionCode);
    }

    private synchronized JsonElement changeApp(SchoolBackend.Request request) {
        long uid = number(request.pathParams.get("uid"));
        String packageName = request.pathParams.get("packageName");
        if (request.body == null || !request.body.isJsonObject()) {
            throw new SchoolBackend.ApiError(400, "body must be the fields to change");
        }
        Map<String, JsonObject> list = userApps.computeIfAbsent(uid, k -> new LinkedHashMap<>());
        JsonObject entry = list.get(packageName);
        if (entry == null) {
            entry = new JsonObject();
            entry.addProperty("packageName", packageName);
            list.put(packageName, entry);
        }
        for (Map.Entry<String, JsonElement> field : request.body.getAsJsonObject().entrySet()) {
            if (!"packageName".equals(field.getKey())) {
                entry.add(field.getKey(), field.getValue());
            }
        }
        if (!entry.has("versionCode")) {
            throw new SchoolBackend.ApiError(400, "versionCode is required");
        }
        // updatedAt only grows, so the app sees the change as newer than what it stored
        entry.addProperty("updatedAt", Math.max(System.currentTimeMillis(),
                entry.has("updatedAt") ? entry.get("updatedAt").getAsLong() + 1 : 0));
        return entry;
    }

    // ---- reports ----

    private synchronized JsonElement report(SchoolBackend.Request request, String kind) {
        SchoolBackend.Session session = backend.session(request);
        long uid = number(request.pathParams.get("uid"));
        if (session.userId != uid) {
            throw new SchoolBackend.ApiError(403, "not this user's device");
        }
        if (request.body == null || !request.body.isJsonArray()) {
            throw new SchoolBackend.ApiError(400, "body must be a JSON array");
        }
        String key = uid + "/" + request.pathParams.get("deviceId") + "/" + kind;
        JsonArray stored = reports.computeIfAbsent(key, k -> new JsonArray());
        for (JsonElement item : request.body.getAsJsonArray()) {
            stored.add(item);
        }
        JsonObject out = new JsonObject();
        out.addProperty("received", request.body.getAsJsonArray().size());
        return out;
    }

    private synchronized JsonElement reports(SchoolBackend.Request request, String kind) {
        String key = number(request.pathParams.get("uid")) + "/" + request.pathParams.get("deviceId") + "/" + kind;
        JsonArray stored = reports.get(key);
        return stored == null ? new JsonArray() : stored.deepCopy();
    }

    // ---- hot-fix patches ----

    private synchronized JsonElement patchDistribution(SchoolBackend.Request request) {
        if (request.body == null || !request.body.isJsonObject()) {
            throw new SchoolBackend.ApiError(400, "missing patch query body");
        }
        JsonObject body = request.body.getAsJsonObject();
        long schoolId = number(body, "schoolId");
        long localVersion = number(body, "version");
        List<String> packages = new ArrayList<>();
        if (body.has("applications") && body.get("applications").isJsonArray()) {
            for (JsonElement app : body.getAsJsonArray("applications")) {
                JsonElement name = app.getAsJsonObject().get("packageName");
                if (name != null && !name.isJsonNull()) {
                    packages.add(name.getAsString());
                }
            }
        }
        long changeVersion = 0;
        JsonArray content = new JsonArray();
        for (JsonObject patch : patches) {
            if (number(patch, "schoolId") != schoolId) {
                continue;
            }
            long version = number(patch, "changeVersion");
            changeVersion = Math.max(changeVersion, version);
            if (version > localVersion && packages.contains(patch.get("packageName").getAsString())) {
                content.add(patch.deepCopy());
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("changeVersion", changeVersion);
        out.add("content", content);
        return out;
    }

    private synchronized JsonElement addPatch(SchoolBackend.Request request) {
        if (request.body == null || !request.body.isJsonObject() || !request.body.getAsJsonObject().has("packageName")) {
            throw new SchoolBackend.ApiError(400, "body must be {schoolId, packageName}");
        }
        JsonObject patch = request.body.getAsJsonObject().deepCopy();
        long next = 0;
        for (JsonObject stored : patches) {
            next = Math.max(next, number(stored, "changeVersion"));
        }
        patch.addProperty("changeVersion", next + 1);
        patches.add(patch);
        return patch;
    }

    // ---- resource changes ----

    private synchronized JsonElement versionChange(SchoolBackend.Request request) {
        backend.session(request);
        long schoolId = number(request.pathParams.get("schoolId"));
        long since = number(request.pathParams.get("version"));
        long version = 0;
        List<String> codes = new ArrayList<>();
        for (JsonObject change : resourceChanges) {
            if (number(change, "schoolId") != schoolId) {
                continue;
            }
            long changeVersion = number(change, "version");
            version = Math.max(version, changeVersion);
            String code = change.get("dataCode").getAsString();
            if (changeVersion > since && !codes.contains(code)) {
                codes.add(code);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("version", Math.max(version, since));
        out.addProperty("intervalTime", intervalTime);
        out.addProperty("dataCodes", String.join(",", codes));
        return out;
    }

    private synchronized JsonElement addResourceChange(SchoolBackend.Request request) {
        if (request.body == null || !request.body.isJsonObject() || !request.body.getAsJsonObject().has("dataCode")) {
            throw new SchoolBackend.ApiError(400, "body must be {schoolId, dataCode}");
        }
        JsonObject change = request.body.getAsJsonObject().deepCopy();
        change.addProperty("version", resourceChanges.size() + 1L);
        resourceChanges.add(change);
        return change;
    }

    // ---- APK files ----

    private String apkUrl(String packageName, int versionCode) {
        return "http://127.0.0.1:" + fileServerPort() + "/apk/" + packageName + "/" + versionCode + ".apk";
    }

    /** The APK of the entry's package and version, built once with aapt from its manifest. */
    private synchronized byte[] apk(JsonObject entry) {
        String packageName = entry.get("packageName").getAsString();
        int versionCode = entry.get("versionCode").getAsInt();
        String key = packageName + "/" + versionCode;
        byte[] bytes = apkCache.get(key);
        if (bytes != null) {
            return bytes;
        }
        try {
            Path dir = Files.createTempDirectory("stand-in-apk");
            Path manifest = dir.resolve("AndroidManifest.xml");
            String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                    + "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + packageName
                    + "\" android:versionCode=\"" + versionCode + "\" android:versionName=\""
                    + escape(text(entry, "versionName", String.valueOf(versionCode))) + "\">\n"
                    + "    <application android:label=\"" + escape(text(entry, "appName", packageName)) + "\" />\n"
                    + "</manifest>\n";
            Files.write(manifest, xml.getBytes(StandardCharsets.UTF_8));
            Path out = dir.resolve("app.apk");
            Process process = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.toString(),
                    "-I", FRAMEWORK_RES, "-F", out.toString()).redirectErrorStream(true)
                    .redirectOutput(new File(dir.toFile(), "aapt.log")).start();
            if (!process.waitFor(30, TimeUnit.SECONDS) || process.exitValue() != 0) {
                throw new IllegalStateException("aapt failed: " + new String(Files.readAllBytes(dir.resolve("aapt.log")),
                        StandardCharsets.UTF_8));
            }
            bytes = Files.readAllBytes(out);
            apkCache.put(key, bytes);
            return bytes;
        } catch (IOException e) {
            throw new IllegalStateException("cannot build the APK of " + key, e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("interrupted while building " + key, e);
        }
    }

    private synchronized void stopFileServer() {
        if (fileServer != null) {
            fileServer.stop(0);
            fileExecutor.shutdownNow();
            fileServer = null;
        }
    }

    private synchronized int fileServerPort() {
        if (fileServer == null) {
            try {
                fileServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException("cannot start the APK file server", e);
            }
            fileExecutor = Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "stand-in-apk-files");
                thread.setDaemon(true);
                return thread;
            });
            fileServer.setExecutor(fileExecutor);
            fileServer.createContext("/apk/", this::serveApk);
            fileServer.start();
        }
        return fileServer.getAddress().getPort();
    }

    private void serveApk(HttpExchange exchange) throws IOException {
        // /apk/<package>/<versionCode>.apk
        String[] parts = exchange.getRequestURI().getPath().split("/");
        byte[] bytes = null;
        if (parts.length == 4 && parts[3].endsWith(".apk")) {
            String packageName = parts[2];
            String version = parts[3].substring(0, parts[3].length() - 4);
            synchronized (this) {
                bytes = apkCache.get(packageName + "/" + version);
            }
        }
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    // ---- helpers ----

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    private static String text(JsonObject object, String name, String fallback) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? fallback : value.getAsString();
    }

    private static long number(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? 0 : value.getAsLong();
    }

    private static long number(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            throw new SchoolBackend.ApiError(400, "not a number: " + text);
        }
    }
}
