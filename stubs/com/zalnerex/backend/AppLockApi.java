// Stand-in for the school backend: the app-lock endpoint (the apps each school lets its users lock).
package com.zalnerex.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * App lock, seeded from seed.json key "appLock": {"lockableApps": {"&lt;schoolId&gt;": [{packageName, versionCode,
 * versionName}]}}. (The security questions that recover the PIN are the user centre's, see UserCentreApi.)
 * <ul>
 * <li>GET /api/v1/pub/applock/apps?schoolId — the apps of the school that may be locked: [{packageName, versionCode
 * (the lowest version that can be locked), versionName}]. The school must be the session's.</li>
 * </ul>
 * The path is inferred: the launcher's first commit does not name it.
 */
final class AppLockApi {

    private AppLockApi() {
    }

    static void register(final SchoolBackend backend) {
        final JsonObject seed = backend.seed.raw.has("appLock") ? backend.seed.raw.getAsJsonObject("appLock") : new JsonObject();
        backend.route("GET", "/api/v1/pub/applock/apps", request -> {
            SchoolBackend.Session session = backend.session(request);
            long schoolId = backend.seed.findAccount(session.userId).schoolId;
            String asked = request.query.get("schoolId");
            if (asked != null && !asked.equals(String.valueOf(schoolId))) {
                throw new SchoolBackend.ApiError(403, "not your school: " + asked);
            }
            JsonObject apps = seed.has("lockableApps") ? seed.getAsJsonObject("lockableApps") : new JsonObject();
            JsonElement list = apps.get(String.valueOf(schoolId));
            return list == null ? new JsonArray() : list.deepCopy();
        });
    }
}
