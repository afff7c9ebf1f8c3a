// Stand-in for the school backend's user endpoints (token refresh, device signing, class and member lists).
package com.zalnerex.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * User endpoints of the stand-in backend. Seed data under the key "login" of seed.json: "classes" (classId,
 * className, gradeId, schoolId, teacherIds, studentIds), "accessories" (by device model, "*" for any model) and
 * "signInRequired" (whether a device must be signed for before use).
 * <ul>
 * <li>POST /api/v1/platform/users/{id}/refresh — body {refreshToken, deviceId, ...}: the session whose refresh token
 * this is (and whose user is {id}) gets a new access token; answers the Account fields that change.</li>
 * <li>GET /api/v1/admin/platform/getSignInStatus?userId&amp;deviceId — {deviceStatus, signInStatus, protocolStatus,
 * partsStatus}: deviceStatus 1 once this device was signed for (signForDevice), else 0.</li>
 * <li>GET /api/v1/admin/platform/getAccessory?model — the accessory list of that model.</li>
 * <li>POST /api/v1/admin/platform/signForDevice — stores the signing form of the session's user and device.</li>
 * <li>GET /api/v1/schools/teacher/students/grade/class?userId&amp;userType&amp;isFull — the user's classes.</li>
 * <li>GET /api/v1/platform/users/{schoolId}/{classId}/members — [{id, name}] of the class.</li>
 * </ul>
 */
final class UserApi {
    /** Signing forms by "userId/deviceId". */
    private final Map<String, JsonObject> signatures = new ConcurrentHashMap<>();
    private final SchoolBackend backend;

    private UserApi(SchoolBackend backend) {
        this.backend = backend;
    }

    static void register(SchoolBackend backend) {
        UserApi api = new UserApi(backend);
        backend.route("POST", "/api/v1/platform/users/{id}/refresh", api::refresh);
        backend.route("GET", "/api/v1/admin/platform/getSignInStatus", api::signInStatus);
        backend.route("GET", "/api/v1/admin/platform/getAccessory", api::accessory);
        backend.route("POST", "/api/v1/admin/platform/signForDevice", api::signForDevice);
        backend.route("GET", "/api/v1/schools/teacher/students/grade/class", api::classes);
        backend.route("GET", "/api/v1/platform/users/{schoolId}/{classId}/members", api::members);
    }

    private JsonObject seed() {
        JsonElement login = backend.seed.raw.get("login");
        return login != null && login.isJsonObject() ? login.getAsJsonObject() : new JsonObject();
    }

    private JsonElement refresh(SchoolBackend.Request request) {
        long userId = parseId(request.pathParams.get("id"));
        if (request.body == null || !request.body.isJsonObject()) {
            throw new SchoolBackend.ApiError(400, "missing refresh body");
        }
        String refreshToken = SchoolBackend.text(request.body.getAsJsonObject(), "refreshToken");
        long now = System.currentTimeMillis();
        for (Map.Entry<String, SchoolBackend.Session> entry : backend.sessions.entrySet()) {
            SchoolBackend.Session session = entry.getValue();
            if (session.userId == userId && session.refreshToken != null && session.refreshToken.equals(refreshToken)) {
                if (session.refreshExpiresIn <= now) {
                    throw new SchoolBackend.ApiError(401, "refresh token expired");
                }
                backend.sessions.remove(entry.getKey());
                session.refreshToken = UUID.randomUUID().toString().replace("-", "");
                session.expiresIn = now + SchoolBackend.TOKEN_LIFETIME_MS;
                String accessToken = UUID.randomUUID().toString().replace("-", "");
                backend.sessions.put(accessToken, session);
                JsonObject out = new JsonObject();
                out.addProperty("userId", userId);
                out.addProperty("accessToken", accessToken);
                out.addProperty("refreshToken", session.refreshToken);
                out.addProperty("expiresIn", session.expiresIn);
                out.addProperty("refreshExpiresIn", session.refreshExpiresIn);
                JsonObject timestamp = new JsonObject();
                timestamp.addProperty("dateTime", String.valueOf(now));
                out.add("timestampDTO", timestamp);
                return out;
            }
        }
        throw new SchoolBackend.ApiError(401, "refresh token invalid");
    }

    private JsonElement signInStatus(SchoolBackend.Request request) {
        SchoolBackend.Session session = backend.session(request);
        String userId = request.query.get("userId");
        String deviceId = request.query.get("deviceId");
        if (userId == null || deviceId == null) {
            throw new SchoolBackend.ApiError(400, "userId and deviceId are required");
        }
        if (!userId.equals(String.valueOf(session.userId))) {
            throw new SchoolBackend.ApiError(403, "not your user id: " + userId);
        }
        JsonObject form = signatures.get(userId + "/" + deviceId);
        boolean required = !seed().has("signInRequired") || seed().get("signInRequired").getAsBoolean();
        JsonObject out = new JsonObject();
        out.addProperty("deviceStatus", form != null ? 1 : 0);
        out.addProperty("signInStatus", required ? 1 : 0);
        out.addProperty("protocolStatus", form != null ? 1 : 0);
        // inferred: partsStatus 1 when the accessories were confirmed in the stored form
        out.addProperty("partsStatus", form != null && form.has("accessories") ? 1 : 0);
        return out;
    }

    private JsonElement accessory(SchoolBackend.Request request) {
        backend.session(request);
        JsonElement byModel = seed().get("accessories");
        if (byModel == null || !byModel.isJsonObject()) {
            return new JsonArray();
        }
        String model = request.query.get("model");
        JsonElement list = model != null ? byModel.getAsJsonObject().get(model) : null;
        if (list == null) {
            list = byModel.getAsJsonObject().get("*");
        }
        return list != null ? list : new JsonArray();
    }

    private JsonElement signForDevice(SchoolBackend.Request request) {
        SchoolBackend.Session session = backend.session(request);
        if (request.body == null || !request.body.isJsonObject()) {
            throw new SchoolBackend.ApiError(400, "missing signing form");
        }
        JsonObject form = request.body.getAsJsonObject();
        String deviceId = SchoolBackend.text(form, "deviceId");
        String signature = SchoolBackend.text(form, "signature");
        if (deviceId == null || signature == null || signature.isEmpty()) {
            throw new SchoolBackend.ApiError(400, "deviceId and signature are required");
        }
        form.addProperty("signedAt", System.currentTimeMillis());
        signatures.put(session.userId + "/" + deviceId, form);
        JsonObject out = new JsonObject();
        out.addProperty("userId", session.userId);
        out.addProperty("deviceId", deviceId);
        out.addProperty("deviceStatus", 1);
        return out;
    }

    private JsonElement classes(SchoolBackend.Request request) {
        SchoolBackend.Session session = backend.session(request);
        String userId = request.query.get("userId");
        if (userId == null || !userId.equals(String.valueOf(session.userId))) {
            throw new SchoolBackend.ApiError(403, "not your user id: " + userId);
        }
        SeedData.Account account = backend.seed.findAccount(session.userId);
        JsonArray out = new JsonArray();
        JsonElement classes = seed().get("classes");
        if (classes == null || account == null) {
            return out;
        }
        for (JsonElement element : classes.getAsJsonArray()) {
            JsonObject clazz = element.getAsJsonObject();
            boolean member = false;
            for (int classId : account.classIds) {
                member |= clazz.get("classId").getAsLong() == classId;
            }
            if (member && clazz.get("schoolId").getAsLong() == account.schoolId) {
                JsonObject item = new JsonObject();
                item.addProperty("classId", clazz.get("classId").getAsLong());
                item.addProperty("className", clazz.get("className").getAsString());
                item.addProperty("gradeId", clazz.get("gradeId").getAsInt());
                item.addProperty("schoolId", clazz.get("schoolId").getAsLong());
                out.add(item);
            }
        }
        return out;
    }

    private JsonElement members(SchoolBackend.Request request) {
        backend.session(request);
        long schoolId = parseId(request.pathParams.get("schoolId"));
        long classId = parseId(request.pathParams.get("classId"));
        JsonElement classes = seed().get("classes");
        if (classes != null) {
            for (JsonElement element : classes.getAsJsonArray()) {
                JsonObject clazz = element.getAsJsonObject();
                if (clazz.get("classId").getAsLong() == classId && clazz.get("schoolId").getAsLong() == schoolId) {
                    JsonArray out = new JsonArray();
                    for (JsonElement id : clazz.getAsJsonArray("studentIds")) {
                        SeedData.Account student = backend.seed.findAccount(id.getAsLong());
                        JsonObject item = new JsonObject();
                        item.addProperty("id", id.getAsLong());
                        item.addProperty("name", student != null ? student.userName : null);
                        out.add(item);
                    }
                    return out;
                }
            }
        }
        throw new SchoolBackend.ApiError(404, "no such class: " + schoolId + "/" + classId);
    }

    private static long parseId(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            throw new SchoolBackend.ApiError(400, "bad id: " + text);
        }
    }
}
