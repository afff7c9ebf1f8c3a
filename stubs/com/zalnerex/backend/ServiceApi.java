// Stand-in for the school backend: remote assistance, client (crash) logs and push-client registration.
package com.zalnerex.backend;

import static com.zalnerex.backend.SchoolBackend.body;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded from seed.json key "service": {"assists": [{"id", "userId"}]} — assists a teacher has published.
 * <ul>
 * <li>GET /api/v1/users/{uid}/devices/{deviceId}/assists — the user's latest published assist that has not ended:
 * {id, userId, status} (status PUBLISHED or ACTIVE); 404 when none is published (inferred: the app then shows the
 * error).</li>
 * <li>PUT /api/v1/assists/{id}/active?deviceId — the device joined the assist: status ACTIVE, deviceId stored.</li>
 * <li>POST /api/v1/admin/users/{uid}/assists — a teacher publishes an assist for the user: {id, ...}.</li>
 * <li>GET /api/v1/admin/assists/{id} — the assist as stored.</li>
 * <li>POST /api/v1/users/{uid}/devices/{deviceId}/logs/crash — body {logContent, description, packageName, type}:
 * the log is stored with the device; answers {id}.</li>
 * <li>POST /api/v1/users/{uid}/clients/ — body {appId, clientId, deviceId, providerId}: the push client of the
 * user's device is stored (one per deviceId); answers the stored client.</li>
 * <li>GET /api/v1/admin/users/{uid}/logs and /clients — what was stored for the user.</li>
 * </ul>
 * The user endpoints need the user's own session.
 */
final class ServiceApi {
    private final SchoolBackend backend;
    private final Map<String, JsonObject> assists = new LinkedHashMap<>();
    private final List<JsonObject> logs = new ArrayList<>();
    private final Map<String, JsonObject> clients = new LinkedHashMap<>();
    private int nextAssist = 1;

    private ServiceApi(SchoolBackend backend) {
        this.backend = backend;
        JsonElement seed = backend.seed.raw.get("service");
        if (seed != null && seed.isJsonObject() && seed.getAsJsonObject().has("assists")) {
            for (JsonElement element : seed.getAsJsonObject().getAsJsonArray("assists")) {
                JsonObject assist = element.getAsJsonObject();
                publish(assist.get("userId").getAsLong(), SchoolBackend.text(assist, "id"));
            }
        }
    }

    static void register(SchoolBackend backend) {
        final ServiceApi api = new ServiceApi(backend);
        backend.route("GET", "/api/v1/users/{uid}/devices/{deviceId}/assists", api::latestAssist);
        backend.route("PUT", "/api/v1/assists/{id}/active", api::activate);
        backend.route("POST", "/api/v1/admin/users/{uid}/assists", request ->
                api.publish(Long.parseLong(request.pathParams.get("uid")), null));
        backend.route("GET", "/api/v1/admin/assists/{id}", request -> api.assist(request.pathParams.get("id")));
        backend.route("POST", "/api/v1/users/{uid}/devices/{deviceId}/logs/crash", api::saveLog);
        backend.route("POST", "/api/v1/users/{uid}/clients/", api::saveClient);
        backend.route("GET", "/api/v1/admin/users/{uid}/logs", request -> api.listOf(request, api.logs));
        backend.route("GET", "/api/v1/admin/users/{uid}/clients", request -> api.listOf(request, api.clients.values()));
    }

    private synchronized JsonObject publish(long userId, String id) {
        JsonObject assist = new JsonObject();
        String assistId = id != null ? id : "assist-" + userId + "-" + nextAssist;
        nextAssist++;
        assist.addProperty("id", assistId);
        assist.addProperty("userId", userId);
        assist.addProperty("status", "PUBLISHED");
        assists.put(assistId, assist);
        return assist;
    }

    private synchronized JsonElement latestAssist(SchoolBackend.Request request) {
        long userId = ownUser(request);
        JsonObject latest = null;
        for (JsonObject assist : assists.values()) {
            if (assist.get("userId").getAsLong() == userId && !"ENDED".equals(SchoolBackend.text(assist, "status"))) {
                latest = assist;
            }
        }
        if (latest == null) {
            throw new SchoolBackend.ApiError(404, "没有已发布的协助");
        }
        return latest;
    }

    private synchronized JsonElement activate(SchoolBackend.Request request) {
        SchoolBackend.Session session = backend.session(request);
        JsonObject assist = assists.get(request.pathParams.get("id"));
        if (assist == null || assist.get("userId").getAsLong() != session.userId) {
            throw new SchoolBackend.ApiError(404, "协助不存在");
        }
        String deviceId = request.query.get("deviceId");
        if (deviceId == null || deviceId.isEmpty()) {
            throw new SchoolBackend.ApiError(400, "deviceId is required");
        }
        assist.addProperty("status", "ACTIVE");
        assist.addProperty("deviceId", deviceId);
        return assist;
    }

    private synchronized JsonElement assist(String id) {
        JsonObject assist = assists.get(id);
        if (assist == null) {
            throw new SchoolBackend.ApiError(404, "协助不存在");
        }
        return assist;
    }

    private synchronized JsonElement saveLog(SchoolBackend.Request request) {
        long userId = ownUser(request);
        JsonObject body = body(request);
        String content = SchoolBackend.text(body, "logContent");
        if (content == null || content.isEmpty()) {
            throw new SchoolBackend.ApiError(400, "logContent is required");
        }
        JsonObject log = new JsonObject();
        log.addProperty("id", logs.size() + 1);
        log.addProperty("userId", userId);
        log.addProperty("deviceId", request.pathParams.get("deviceId"));
        log.addProperty("packageName", SchoolBackend.text(body, "packageName"));
        log.addProperty("description", SchoolBackend.text(body, "description"));
        log.add("type", body.get("type"));
        log.addProperty("logContent", content);
        logs.add(log);
        JsonObject out = new JsonObject();
        out.addProperty("id", logs.size());
        return out;
    }

    private synchronized JsonElement saveClient(SchoolBackend.Request request) {
        long userId = ownUser(request);
        JsonObject body = body(request);
        String clientId = SchoolBackend.text(body, "clientId");
        String deviceId = SchoolBackend.text(body, "deviceId");
        if (clientId == null || clientId.isEmpty() || deviceId == null || deviceId.isEmpty()) {
            throw new SchoolBackend.ApiError(400, "clientId and deviceId are required");
        }
        JsonObject client = new JsonObject();
        client.addProperty("userId", userId);
        client.addProperty("appId", SchoolBackend.text(body, "appId"));
        client.addProperty("clientId", clientId);
        client.addProperty("deviceId", deviceId);
        client.addProperty("providerId", SchoolBackend.text(body, "providerId"));
        clients.put(userId + "/" + deviceId, client);
        return client;
    }

    private synchronized JsonElement listOf(SchoolBackend.Request request, Iterable<JsonObject> items) {
        long userId = Long.parseLong(request.pathParams.get("uid"));
        JsonArray out = new JsonArray();
        for (JsonObject item : items) {
            if (item.get("userId").getAsLong() == userId) {
                out.add(item);
            }
        }
        return out;
    }

    /** The path's user, which must be the session's own. */
    private long ownUser(SchoolBackend.Request request) {
        SchoolBackend.Session session = backend.session(request);
        long userId = Long.parseLong(request.pathParams.get("uid"));
        if (userId != session.userId) {
            throw new SchoolBackend.ApiError(403, "not your user");
        }
        return userId;
    }
}
