// Stand-in for the school backend: the home screen's start-up endpoints (service lines, the check after login,
// off-shelf apps, configuration items, fonts). The user's app list is AppsApi's.
package com.zalnerex.backend;

import static com.zalnerex.backend.SchoolBackend.object;
import static com.zalnerex.backend.SchoolBackend.array;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Seeded from seed.json key "home": {"appConfigs": {"&lt;userId&gt;": {"version", "configurations": [{packageName,
 * permission}], "blacklist": "a,b"}}, "offShelf": [packageName...], "configItems": {"&lt;schoolId&gt;": {key: {...}}},
 * "fonts": [{id, name, url, md5}]}. Answer shapes follow the app's parsers (AppModelImpl, SystemModelImpl,
 * ResourceUpdateModelImpl, RequestHelper.saveMicroServers); names not pinned by them are inferred.
 * <ul>
 * <li>GET /api/v1/pub/microServer/ — the service lines: [{serverType, protocol, microAddresses: [host:port]}], every
 * line being this server as the app reached it.</li>
 * <li>GET /api/v1/platform/users/{uid}/check?configVersion... — the check after login: {version,
 * userAppConfigurationsDTO: {configurations: "[...]"}, blackListDTO: {blacklist, removedList},
 * userFirewallAppsDTO: {applications: "[]"}, sdkLicenses: [], assist: {}}. No licence is ever issued.</li>
 * <li>GET /api/v1/pub/applications/offshelf/simple — [{packageName}].</li>
 * <li>GET /api/v1/pub/platform/configuration/items?schoolId — {key: {...}} of the school.</li>
 * <li>GET /api/v1/pub/platform/fonts/app — [{id, name, url, md5}].</li>
 * </ul>
 */
final class HomeApi {

    private final SchoolBackend backend;
    private final JsonObject seed;

    private HomeApi(SchoolBackend backend) {
        this.backend = backend;
        JsonElement home = backend.seed.raw.get("home");
        this.seed = home != null && home.isJsonObject() ? home.getAsJsonObject() : new JsonObject();
    }

    static void register(SchoolBackend backend) {
        final HomeApi api = new HomeApi(backend);
        backend.route("GET", "/api/v1/pub/microServer/", api::microServers);
        backend.route("GET", "/api/v1/platform/users/{uid}/check", api::check);
        backend.route("GET", "/api/v1/pub/applications/offshelf/simple", request -> api.offShelf());
        backend.route("GET", "/api/v1/pub/platform/configuration/items", api::configItems);
        backend.route("GET", "/api/v1/pub/platform/fonts/app", request -> array(api.seed, "fonts"));
    }

    private JsonElement microServers(SchoolBackend.Request request) {
        JsonArray lines = new JsonArray();
        // every line that the app resolves (UrlCache; BaseApplication.SERVER_TYPE_MAP) is this server
        for (String serverType : new String[]{"SA106003", "SB101001", "SB103018", "SB103019", "SB103020"}) {
            JsonObject line = new JsonObject();
            line.addProperty("serverType", serverType);
            line.addProperty("protocol", "HTTP");
            JsonArray addresses = new JsonArray();
            addresses.add(request.host);
            line.add("microAddresses", addresses);
            lines.add(line);
        }
        return lines;
    }

    /** The session's user; 403 when the path names another user. */
    private long self(SchoolBackend.Request request) {
        SchoolBackend.Session session = backend.session(request);
        String uid = request.pathParams.get("uid");
        if (uid != null && !uid.equals(String.valueOf(session.userId))) {
            throw new SchoolBackend.ApiError(403, "not your account");
        }
        return session.userId;
    }

    private JsonElement check(SchoolBackend.Request request) {
        long userId = self(request);
        JsonObject config = object(object(seed, "appConfigs"), String.valueOf(userId));
        JsonObject out = new JsonObject();
        long version = config.has("version") ? config.get("version").getAsLong() : 0;
        out.addProperty("version", version);
        JsonObject configurations = new JsonObject();
        configurations.addProperty("configurations", array(config, "configurations").toString());
        out.add("userAppConfigurationsDTO", configurations);
        JsonObject blackList = new JsonObject();
        blackList.addProperty("blacklist", config.has("blacklist") ? config.get("blacklist").getAsString() : "");
        blackList.addProperty("removedList", "");
        out.add("blackListDTO", blackList);
        JsonObject firewallApps = new JsonObject();
        firewallApps.addProperty("applications", "[]");
        out.add("userFirewallAppsDTO", firewallApps);
        out.add("sdkLicenses", new JsonArray());
        out.add("assist", new JsonObject());
        return out;
    }

    private JsonElement offShelf() {
        JsonArray out = new JsonArray();
        for (JsonElement packageName : array(seed, "offShelf")) {
            JsonObject item = new JsonObject();
            item.add("packageName", packageName);
            out.add(item);
        }
        return out;
    }

    private JsonElement configItems(SchoolBackend.Request request) {
        String schoolId = request.query.get("schoolId");
        return object(object(seed, "configItems"), schoolId == null ? "" : schoolId);
    }
}
