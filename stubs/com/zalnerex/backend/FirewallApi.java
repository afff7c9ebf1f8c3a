// Stand-in for the school backend: the firewall endpoints (domain whitelist and per-app firewall configs per school).
package com.zalnerex.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Firewall rules of each school, seeded from seed.json key "firewall": {"&lt;schoolId&gt;": {"networks": [{url,
 * status, deleted}], "configs": [{firewallId, packageName, daysOfWeek, chooseDays, rangeStart, rangeEnd, periods,
 * status, userType (0 all, 1 students, 2 others), classIds (empty = all)}]}}.
 * <ul>
 * <li>GET /api/v1/pub/network/whitelist?version — the school's domain rules as a whole:
 * {version, networks: [...]} (the app replaces its stored rules with them).</li>
 * <li>POST /api/v1/pub/firewall/config — body {changeVersion, schoolId, classIds, userType, userId}: the configs
 * for this user changed after changeVersion, a removed one with deleted=1: {changeVersion, content: [...]}.</li>
 * <li>PUT /api/v1/admin/firewall/{schoolId}/networks and /configs — the school's admin replaces the rules (body: the
 * new array); every config that changed or went away gets the next change version. Answers {version}.</li>
 * </ul>
 */
final class FirewallApi {

    /** The rules of one school. */
    private static final class SchoolRules {
        JsonArray networks = new JsonArray();
        long networkVersion;
        /** Config (with its "changeVersion") by firewallId, in the order given. */
        final Map<String, JsonObject> configs = new LinkedHashMap<>();
        long configVersion;
    }

    private final SchoolBackend backend;
    private final Map<Long, SchoolRules> schools = new LinkedHashMap<>();

    private FirewallApi(SchoolBackend backend) {
        this.backend = backend;
        JsonElement seed = backend.seed.raw.get("firewall");
        if (seed != null && seed.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : seed.getAsJsonObject().entrySet()) {
                JsonObject school = entry.getValue().getAsJsonObject();
                long schoolId = Long.parseLong(entry.getKey());
                replaceNetworks(schoolId, school.has("networks") ? school.getAsJsonArray("networks") : new JsonArray());
                replaceConfigs(schoolId, school.has("configs") ? school.getAsJsonArray("configs") : new JsonArray());
            }
        }
    }

    static void register(SchoolBackend backend) {
        final FirewallApi api = new FirewallApi(backend);
        backend.route("GET", "/api/v1/pub/network/whitelist", api::whitelist);
        backend.route("POST", "/api/v1/pub/firewall/config", api::configs);
        backend.route("PUT", "/api/v1/admin/firewall/{schoolId}/networks", request -> {
            long version = api.replaceNetworks(schoolId(request), array(request));
            return versionAnswer(version);
        });
        backend.route("PUT", "/api/v1/admin/firewall/{schoolId}/configs", request -> {
            long version = api.replaceConfigs(schoolId(request), array(request));
            return versionAnswer(version);
        });
    }

    private synchronized SchoolRules rules(long schoolId) {
        SchoolRules rules = schools.get(schoolId);
        if (rules == null) {
            rules = new SchoolRules();
            schools.put(schoolId, rules);
        }
        return rules;
    }

    private synchronized long replaceNetworks(long schoolId, JsonArray networks) {
        SchoolRules rules = rules(schoolId);
        rules.networks = networks.deepCopy();
        return ++rules.networkVersion;
    }

    /** Stores the new configs; a changed, new or removed config gets the next change version. */
    private synchronized long replaceConfigs(long schoolId, JsonArray configs) {
        SchoolRules rules = rules(schoolId);
        long version = rules.configVersion + 1;
        boolean changed = false;
        Map<String, JsonObject> given = new LinkedHashMap<>();
        for (JsonElement element : configs) {
            JsonObject config = element.getAsJsonObject().deepCopy();
            String firewallId = SchoolBackend.text(config, "firewallId");
            if (firewallId == null) {
                throw new SchoolBackend.ApiError(400, "firewallId is required");
            }
            given.put(firewallId, config);
        }
        for (Map.Entry<String, JsonObject> entry : rules.configs.entrySet()) {
            JsonObject old = entry.getValue();
            if (!given.containsKey(entry.getKey()) && old.get("deleted").getAsInt() == 0) {
                old.addProperty("deleted", 1);
                old.addProperty("changeVersion", version);
                changed = true;
            }
        }
        for (Map.Entry<String, JsonObject> entry : given.entrySet()) {
            JsonObject config = entry.getValue();
            if (!config.has("status")) {
                config.addProperty("status", 0);
            }
            if (!config.has("deleted")) {
                config.addProperty("deleted", 0);
            }
            JsonObject old = rules.configs.get(entry.getKey());
            if (old != null) {
                JsonObject oldContent = old.deepCopy();
                oldContent.remove("changeVersion");
                if (oldContent.equals(config)) {
                    continue;
                }
            }
            config.addProperty("changeVersion", version);
            rules.configs.put(entry.getKey(), config);
            changed = true;
        }
        if (changed) {
            rules.configVersion = version;
        }
        return rules.configVersion;
    }

    private JsonElement whitelist(SchoolBackend.Request request) {
        SchoolBackend.Session session = backend.session(request);
        SeedData.Account account = backend.seed.findAccount(session.userId);
        JsonObject out = new JsonObject();
        synchronized (this) {
            SchoolRules rules = rules(account.schoolId);
            out.addProperty("version", rules.networkVersion);
            out.add("networks", rules.networks.deepCopy());
        }
        return out;
    }

    private JsonElement configs(SchoolBackend.Request request) {
        SchoolBackend.Session session = backend.session(request);
        if (request.body == null || !request.body.isJsonObject()) {
            throw new SchoolBackend.ApiError(400, "missing body");
        }
        JsonObject body = request.body.getAsJsonObject();
        SeedData.Account account = backend.seed.findAccount(session.userId);
        long changeVersion = body.has("changeVersion") ? body.get("changeVersion").getAsLong() : 0L;
        int userType = body.has("userType") ? body.get("userType").getAsInt() : 0;
        List<Integer> classIds = new ArrayList<>();
        if (body.has("classIds") && body.get("classIds").isJsonArray()) {
            for (JsonElement classId : body.getAsJsonArray("classIds")) {
                classIds.add(classId.getAsInt());
            }
        }
        JsonArray content = new JsonArray();
        JsonObject out = new JsonObject();
        synchronized (this) {
            SchoolRules rules = rules(account.schoolId);
            for (JsonObject config : rules.configs.values()) {
                if (config.get("changeVersion").getAsLong() <= changeVersion || !isFor(config, userType, classIds)) {
                    continue;
                }
                JsonObject item = config.deepCopy();
                item.remove("changeVersion");
                item.remove("userType");
                item.remove("classIds");
                content.add(item);
            }
            out.addProperty("changeVersion", rules.configVersion);
        }
        out.add("content", content);
        return out;
    }

    /** Whether a config applies to this kind of user and these classes (none given = everyone). */
    private static boolean isFor(JsonObject config, int userType, List<Integer> classIds) {
        if (config.has("userType") && config.get("userType").getAsInt() != 0
                && config.get("userType").getAsInt() != userType) {
            return false;
        }
        if (!config.has("classIds") || config.getAsJsonArray("classIds").size() == 0 || userType != 1) {
            return true;
        }
        for (JsonElement classId : config.getAsJsonArray("classIds")) {
            if (classIds.contains(classId.getAsInt())) {
                return true;
            }
        }
        return false;
    }

    private static long schoolId(SchoolBackend.Request request) {
        try {
            return Long.parseLong(request.pathParams.get("schoolId"));
        } catch (NumberFormatException e) {
            throw new SchoolBackend.ApiError(400, "bad school id: " + request.pathParams.get("schoolId"));
        }
    }

    private static JsonArray array(SchoolBackend.Request request) {
        if (request.body == null || !request.body.isJsonArray()) {
            throw new SchoolBackend.ApiError(400, "body must be a JSON array");
        }
        return request.body.getAsJsonArray();
    }

    private static JsonObject versionAnswer(long version) {
        JsonObject out = new JsonObject();
        out.addProperty("version", version);
        return out;
    }
}
