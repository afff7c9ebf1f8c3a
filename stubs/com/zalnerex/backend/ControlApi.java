// Stand-in for the school backend's class-control endpoints (curfews, long-term app bans, plans) and the student's forbidden detail.
package com.zalnerex.backend;

import static com.zalnerex.backend.SchoolBackend.body;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Class control of the stand-in backend. Seed data under the key "control" of seed.json: "applications" (the apps a
 * teacher can ban long-term: packageName, appName, iconUrl, period), "plans" (planId, name, desc), "policy" (the time
 * ranges the pickers offer) and "scenes" (scene control of students by user id). Classes and their students are the
 * "login" classes; a teacher controls the classes of the account's classIds.
 * <p>
 * Times are instants whose wall time in UTC+8 is the time the teacher set (the app converts with
 * DateUtil.transTimeZoneTo8); the student's forbidden detail gives long-term bans as today's instants.
 * <ul>
 * <li>GET /api/v1/forbidden/{classId}/detail — {curfew, forbiddenSwitch, applications, lastModify, auth}.</li>
 * <li>GET|POST /api/v1/curfews/{classId} — the class's curfew {beginTime, endTime, version}; POST stores it.</li>
 * <li>GET|POST /api/v1/forbidden/switches/{classId} — the long-term control switch {switchType, status, version}.</li>
 * <li>GET /api/v1/forbidden/applications — the apps of the long-term control.</li>
 * <li>GET /api/v1/forbidden/periods?classId&amp;packageName — the app's periods in the class, by begin time.</li>
 * <li>POST /api/v1/forbidden/periods — adds a period; one that overlaps another of the same app and class is refused
 * (409).</li>
 * <li>PUT /api/v2/forbidden/periods/{id} — changes times and status; with needCheck=1 a change that puts students of
 * the class under an overlapping open period of another of their classes is not made and answers those students:
 * {stuList:[{studentId, studentName, className}]} (empty stuList = done).</li>
 * <li>DELETE /api/v1/forbidden/periods/{id}?userId&amp;version.</li>
 * <li>GET /api/v1/pub/plan/list?classId&amp;userId, PUT /api/v1/pub/plan/switch?classId&amp;planId&amp;userId.</li>
 * <li>GET /api/v1/config/policy.</li>
 * <li>GET /api/v1/forbidden/{studentId}/fullDetail — the student's control from all classes.</li>
 * <li>GET /api/v1/forbidden/detail?schoolId&amp;userId — what the student's tablet enforces: {curfew, periods}.</li>
 * <li>GET /api/v1/pub/scene?userId — the student's scene controls.</li>
 * <li>POST /api/v1/nightForbids — body {beginTime, endTime, userId}: the user's own night forbid, as the debug
 * screen sends it (the app names this service by a fixed host); GET /api/v1/admin/users/{uid}/nightForbids reads it
 * back.</li>
 * </ul>
 */
final class ControlApi {
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final long HOUR = 60L * 60 * 1000;

    /** What a teacher set for one class. */
    private static final class ClassControl {
        JsonObject curfew;
        int switchStatus = 2;
        long switchVersion;
        int planId;
        long modifyTime;
        String modifyFrom;
        final Map<Long, JsonObject> periods = new LinkedHashMap<>();
    }

    private final SchoolBackend backend;
    private final Map<Long, ClassControl> controls = new ConcurrentHashMap<>();
    private final AtomicLong nextPeriodId = new AtomicLong(1);
    private final Map<Long, JsonObject> nightForbids = new ConcurrentHashMap<>();

    private ControlApi(SchoolBackend backend) {
        this.backend = backend;
    }

    static void register(SchoolBackend backend) {
        ControlApi api = new ControlApi(backend);
        backend.route("GET", "/api/v1/forbidden/detail", api::studentDetail);
        backend.route("GET", "/api/v1/forbidden/applications", api::applications);
        backend.route("GET", "/api/v1/forbidden/periods", api::periods);
        backend.route("POST", "/api/v1/forbidden/periods", api::addPeriod);
        backend.route("PUT", "/api/v2/forbidden/periods/{id}", api::modifyPeriod);
        backend.route("DELETE", "/api/v1/forbidden/periods/{id}", api::deletePeriod);
        backend.route("GET", "/api/v1/forbidden/switches/{classId}", api::switchOf);
        backend.route("POST", "/api/v1/forbidden/switches/{classId}", api::updateSwitch);
        backend.route("GET", "/api/v1/forbidden/{classId}/detail", api::classDetail);
        backend.route("GET", "/api/v1/forbidden/{studentId}/fullDetail", api::fullDetail);
        backend.route("GET", "/api/v1/curfews/{classId}", api::curfewOf);
        backend.route("POST", "/api/v1/curfews/{classId}", api::updateCurfew);
        backend.route("GET", "/api/v1/pub/plan/list", api::plans);
        backend.route("PUT", "/api/v1/pub/plan/switch", api::switchPlan);
        backend.route("GET", "/api/v1/config/policy", api::policy);
        backend.route("GET", "/api/v1/pub/scene", api::scenes);
        backend.route("POST", "/api/v1/nightForbids", api::saveNightForbid);
        backend.route("GET", "/api/v1/admin/users/{uid}/nightForbids", request -> {
            JsonObject forbid = api.nightForbids.get(parseId(request.pathParams.get("uid")));
            return forbid != null ? forbid : new JsonObject();
        });
    }

    // ---- seed and helpers ----

    private JsonObject seed() {
        JsonElement control = backend.seed.raw.get("control");
        return control != null && control.isJsonObject() ? control.getAsJsonObject() : new JsonObject();
    }

    private JsonArray seedArray(String name) {
        JsonElement e = seed().get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private JsonArray classes() {
        JsonElement login = backend.seed.raw.get("login");
        JsonElement classes = login != null && login.isJsonObject() ? login.getAsJsonObject().get("classes") : null;
        return classes != null && classes.isJsonArray() ? classes.getAsJsonArray() : new JsonArray();
    }

    private JsonObject findClass(long classId) {
        for (JsonElement e : classes()) {
            if (e.getAsJsonObject().get("classId").getAsLong() == classId) {
                return e.getAsJsonObject();
            }
        }
        throw new SchoolBackend.ApiError(404, "no such class: " + classId);
    }

    /** The classes whose studentIds hold the student. */
    private List<JsonObject> classesOfStudent(long studentId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : classes()) {
            JsonElement ids = e.getAsJsonObject().get("studentIds");
            if (ids != null) {
                for (JsonElement id : ids.getAsJsonArray()) {
                    if (id.getAsLong() == studentId) {
                        out.add(e.getAsJsonObject());
                    }
                }
            }
        }
        return out;
    }

    private ClassControl control(long classId) {
        return controls.computeIfAbsent(classId, id -> new ClassControl());
    }

    /** The logged-in teacher's account, which must have the class among its classes. */
    private SeedData.Account teacherOf(SchoolBackend.Request request, long classId) {
        SchoolBackend.Session session = backend.session(request);
        SeedData.Account account = backend.seed.findAccount(session.userId);
        if (!controls(account, classId)) {
            throw new SchoolBackend.ApiError(403, "没有该班级的管控权限");
        }
        return account;
    }

    private static boolean controls(SeedData.Account account, long classId) {
        if (account == null) {
            return false;
        }
        for (int id : account.classIds) {
            if (id == classId) {
                return true;
            }
        }
        return false;
    }

    private void modified(ClassControl control, SeedData.Account account) {
        control.modifyTime = System.currentTimeMillis();
        control.modifyFrom = account.userName;
    }

    private static long parseId(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException | NullPointerException e) {
            throw new SchoolBackend.ApiError(400, "bad id: " + text);
        }
    }

    private JsonElement saveNightForbid(SchoolBackend.Request request) {
        SchoolBackend.Session session = backend.session(request);
        JsonObject body = body(request);
        if (longOf(body, "userId") != session.userId) {
            throw new SchoolBackend.ApiError(403, "not the user's own night forbid");
        }
        JsonObject forbid = new JsonObject();
        forbid.addProperty("beginTime", longOf(body, "beginTime"));
        forbid.addProperty("endTime", longOf(body, "endTime"));
        nightForbids.put(session.userId, forbid);
        return forbid;
    }

    private static long longOf(JsonObject o, String name) {
        JsonElement e = o.get(name);
        if (e == null || e.isJsonNull()) {
            throw new SchoolBackend.ApiError(400, name + " is required");
        }
        return e.getAsLong();
    }

    /** Milliseconds since midnight of the instant's wall time in UTC+8. */
    private static long timeOfDay8(long instant) {
        return Math.floorMod(instant + 8 * HOUR, DAY);
    }

    /** The span [begin, end) of a period as times of day (UTC+8); end after begin, maybe past midnight. */
    private static long[] span(JsonObject period) {
        long begin = timeOfDay8(period.get("beginTime").getAsLong());
        long end = timeOfDay8(period.get("endTime").getAsLong());
        if (end <= begin) {
            end += DAY;
        }
        return new long[]{begin, end};
    }

    private static boolean overlaps(long[] a, long[] b) {
        // also compare with b a day later/earlier, for spans past midnight
        for (long shift = -DAY; shift <= DAY; shift += DAY) {
            if (a[0] < b[1] + shift && b[0] + shift < a[1]) {
                return true;
            }
        }
        return false;
    }

    private JsonObject switchJson(ClassControl control) {
        JsonObject out = new JsonObject();
        out.addProperty("switchType", 1);
        out.addProperty("status", control.switchStatus);
        out.addProperty("version", control.switchVersion);
        return out;
    }

    // ---- teacher ----

    private JsonElement classDetail(SchoolBackend.Request request) {
        long classId = parseId(request.pathParams.get("classId"));
        findClass(classId);
        SchoolBackend.Session session = backend.session(request);
        SeedData.Account account = backend.seed.findAccount(session.userId);
        ClassControl control = control(classId);
        JsonObject out = new JsonObject();
        // no curfew set: zero times, the app then shows its default
        out.add("curfew", control.curfew != null ? control.curfew.deepCopy() : new JsonObject());
        out.add("forbiddenSwitch", switchJson(control));
        out.add("applications", seedArray("applications"));
        if (control.modifyTime > 0) {
            JsonObject lastModify = new JsonObject();
            lastModify.addProperty("modifyTime", control.modifyTime);
            lastModify.addProperty("modifyFrom", control.modifyFrom);
            out.add("lastModify", lastModify);
        }
        JsonObject auth = new JsonObject();
        auth.addProperty("controlAuth", controls(account, classId));
        out.add("auth", auth);
        return out;
    }

    private JsonElement curfewOf(SchoolBackend.Request request) {
        long classId = parseId(request.pathParams.get("classId"));
        backend.session(request);
        findClass(classId);
        JsonObject curfew = control(classId).curfew;
        return curfew != null ? curfew.deepCopy() : new JsonObject();
    }

    private JsonElement updateCurfew(SchoolBackend.Request request) {
        long classId = parseId(request.pathParams.get("classId"));
        SeedData.Account account = teacherOf(request, classId);
        JsonObject body = body(request);
        ClassControl control = control(classId);
        synchronized (control) {
            long version = control.curfew != null ? control.curfew.get("version").getAsLong() : 0;
            JsonObject curfew = new JsonObject();
            curfew.addProperty("beginTime", longOf(body, "beginTime"));
            curfew.addProperty("endTime", longOf(body, "endTime"));
            curfew.addProperty("version", version + 1);
            control.curfew = curfew;
            modified(control, account);
            return curfew.deepCopy();
        }
    }

    private JsonElement switchOf(SchoolBackend.Request request) {
        long classId = parseId(request.pathParams.get("classId"));
        backend.session(request);
        findClass(classId);
        return switchJson(control(classId));
    }

    private JsonElement updateSwitch(SchoolBackend.Request request) {
        long classId = parseId(request.pathParams.get("classId"));
        SeedData.Account account = teacherOf(request, classId);
        JsonObject body = body(request);
        int status = (int) longOf(body, "status");
        if (status != 1 && status != 2) {
            throw new SchoolBackend.ApiError(400, "status must be 1 or 2");
        }
        ClassControl control = control(classId);
        synchronized (control) {
            control.switchStatus = status;
            control.switchVersion++;
            modified(control, account);
            return switchJson(control);
        }
    }

    private JsonElement applications(SchoolBackend.Request request) {
        backend.session(request);
        return seedArray("applications");
    }

    private JsonElement periods(SchoolBackend.Request request) {
        backend.session(request);
        long classId = parseId(request.query.get("classId"));
        String packageName = request.query.get("packageName");
        ClassControl control = control(classId);
        List<JsonObject> list = new ArrayList<>();
        synchronized (control) {
            for (JsonObject period : control.periods.values()) {
                if (period.get("packageName").getAsString().equals(packageName)) {
                    list.add(period.deepCopy());
                }
            }
        }
        list.sort((a, b) -> Long.compare(span(a)[0], span(b)[0]));
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    /** The period of the same class and app, other than exceptId, that overlaps span; or null. */
    private JsonObject overlapping(ClassControl control, String packageName, long[] span, long exceptId) {
        for (JsonObject other : control.periods.values()) {
            if (other.get("id").getAsLong() != exceptId && other.get("packageName").getAsString().equals(packageName)
                    && overlaps(span, span(other))) {
                return other;
            }
        }
        return null;
    }

    private JsonElement addPeriod(SchoolBackend.Request request) {
        JsonObject body = body(request);
        long classId = longOf(body, "classId");
        SeedData.Account account = teacherOf(request, classId);
        String packageName = SchoolBackend.text(body, "packageName");
        if (packageName == null) {
            throw new SchoolBackend.ApiError(400, "packageName is required");
        }
        JsonObject period = new JsonObject();
        period.addProperty("id", nextPeriodId.getAndIncrement());
        period.addProperty("classId", classId);
        period.addProperty("packageName", packageName);
        period.addProperty("beginTime", longOf(body, "beginTime"));
        period.addProperty("endTime", longOf(body, "endTime"));
        period.addProperty("status", 1);
        period.addProperty("version", 1);
        ClassControl control = control(classId);
        synchronized (control) {
            if (overlapping(control, packageName, span(period), -1) != null) {
                throw new SchoolBackend.ApiError(409, "课时时间与已有课时重叠");
            }
            control.periods.put(period.get("id").getAsLong(), period);
            modified(control, account);
        }
        return period.deepCopy();
    }

    /** The class control holding the period, or 404. */
    private long classOfPeriod(long id) {
        for (Map.Entry<Long, ClassControl> entry : controls.entrySet()) {
            if (entry.getValue().periods.containsKey(id)) {
                return entry.getKey();
            }
        }
        throw new SchoolBackend.ApiError(404, "no such period: " + id);
    }

    private JsonElement modifyPeriod(SchoolBackend.Request request) {
        long id = parseId(request.pathParams.get("id"));
        long classId = classOfPeriod(id);
        SeedData.Account account = teacherOf(request, classId);
        JsonObject body = body(request);
        ClassControl control = control(classId);
        synchronized (control) {
            JsonObject period = control.periods.get(id);
            if (body.has("version") && longOf(body, "version") != period.get("version").getAsLong()) {
                throw new SchoolBackend.ApiError(409, "课时已被修改，请刷新后重试");
            }
            JsonObject changed = period.deepCopy();
            changed.addProperty("beginTime", longOf(body, "beginTime"));
            changed.addProperty("endTime", longOf(body, "endTime"));
            changed.addProperty("status", (int) longOf(body, "status"));
            String packageName = period.get("packageName").getAsString();
            if (overlapping(control, packageName, span(changed), id) != null) {
                throw new SchoolBackend.ApiError(409, "课时时间与已有课时重叠");
            }
            JsonArray conflicts = new JsonArray();
            if (body.has("needCheck") && body.get("needCheck").getAsInt() == 1 && changed.get("status").getAsInt() == 1) {
                conflicts = conflicts(classId, packageName, span(changed));
            }
            if (conflicts.size() == 0) {
                changed.addProperty("version", period.get("version").getAsLong() + 1);
                control.periods.put(id, changed);
                modified(control, account);
            }
            JsonObject out = new JsonObject();
            out.add("stuList", conflicts);
            out.add("period", control.periods.get(id).deepCopy());
            return out;
        }
    }

    /**
     * Students of the class who also belong to another class where the same app has an open period that overlaps
     * span: they would be under two different bans.
     */
    private JsonArray conflicts(long classId, String packageName, long[] span) {
        JsonArray out = new JsonArray();
        JsonElement ids = findClass(classId).get("studentIds");
        if (ids == null) {
            return out;
        }
        for (JsonElement idElement : ids.getAsJsonArray()) {
            long studentId = idElement.getAsLong();
            for (JsonObject other : classesOfStudent(studentId)) {
                long otherId = other.get("classId").getAsLong();
                if (otherId == classId) {
                    continue;
                }
                ClassControl otherControl = control(otherId);
                JsonObject hit = overlapping(otherControl, packageName, span, -1);
                if (hit != null && hit.get("status").getAsInt() == 1) {
                    SeedData.Account student = backend.seed.findAccount(studentId);
                    JsonObject item = new JsonObject();
                    item.addProperty("studentId", studentId);
                    item.addProperty("studentName", student != null ? student.userName : null);
                    item.addProperty("className", other.get("className").getAsString());
                    out.add(item);
                    break;
                }
            }
        }
        return out;
    }

    private JsonElement deletePeriod(SchoolBackend.Request request) {
        long id = parseId(request.pathParams.get("id"));
        long classId = classOfPeriod(id);
        SeedData.Account account = teacherOf(request, classId);
        ClassControl control = control(classId);
        synchronized (control) {
            JsonObject period = control.periods.get(id);
            String version = request.query.get("version");
            if (version != null && parseId(version) != period.get("version").getAsLong()) {
                throw new SchoolBackend.ApiError(409, "课时已被修改，请刷新后重试");
            }
            control.periods.remove(id);
            modified(control, account);
            return period;
        }
    }

    private JsonElement plans(SchoolBackend.Request request) {
        backend.session(request);
        long classId = parseId(request.query.get("classId"));
        findClass(classId);
        int using = control(classId).planId;
        JsonArray out = new JsonArray();
        for (JsonElement e : seedArray("plans")) {
            JsonObject plan = e.getAsJsonObject().deepCopy();
            plan.addProperty("using", plan.get("planId").getAsInt() == using);
            out.add(plan);
        }
        return out;
    }

    private JsonElement switchPlan(SchoolBackend.Request request) {
        long classId = parseId(request.query.get("classId"));
        SeedData.Account account = teacherOf(request, classId);
        int planId = (int) parseId(request.query.get("planId"));
        boolean known = false;
        for (JsonElement e : seedArray("plans")) {
            known |= e.getAsJsonObject().get("planId").getAsInt() == planId;
        }
        if (!known) {
            throw new SchoolBackend.ApiError(404, "no such plan: " + planId);
        }
        ClassControl control = control(classId);
        control.planId = planId;
        modified(control, account);
        JsonObject out = new JsonObject();
        out.addProperty("classId", classId);
        out.addProperty("planId", planId);
        return out;
    }

    private JsonElement policy(SchoolBackend.Request request) {
        backend.session(request);
        JsonElement policy = seed().get("policy");
        return policy != null ? policy : new JsonObject();
    }

    private JsonElement fullDetail(SchoolBackend.Request request) {
        backend.session(request);
        long studentId = parseId(request.pathParams.get("studentId"));
        JsonArray fullCurfews = new JsonArray();
        JsonArray fullPeriods = new JsonArray();
        JsonArray affectPeriods = new JsonArray();
        JsonObject affectCurfew = null;
        for (JsonObject clazz : classesOfStudent(studentId)) {
            ClassControl control = control(clazz.get("classId").getAsLong());
            String className = clazz.get("className").getAsString();
            synchronized (control) {
                if (control.curfew != null) {
                    JsonObject curfew = control.curfew.deepCopy();
                    curfew.addProperty("className", className);
                    fullCurfews.add(curfew);
                    if (affectCurfew == null) {
                        affectCurfew = control.curfew.deepCopy();
                    }
                }
                for (JsonObject period : control.periods.values()) {
                    JsonObject item = period.deepCopy();
                    item.addProperty("className", className);
                    // a period is in force only while its class's long-term control is on
                    item.addProperty("status", control.switchStatus == 1 ? period.get("status").getAsInt() : 2);
                    fullPeriods.add(item);
                    if (item.get("status").getAsInt() == 1) {
                        affectPeriods.add(period.deepCopy());
                    }
                }
            }
        }
        JsonArray apps = new JsonArray();
        for (JsonElement e : seedArray("applications")) {
            JsonObject app = new JsonObject();
            app.add("packageName", e.getAsJsonObject().get("packageName"));
            app.add("appName", e.getAsJsonObject().get("appName"));
            apps.add(app);
        }
        JsonObject out = new JsonObject();
        if (affectCurfew != null) {
            out.add("affectCurfew", affectCurfew);
        }
        out.add("fullCurfews", fullCurfews);
        out.add("apps", apps);
        out.add("affectPeriods", affectPeriods);
        out.add("fullPeriods", fullPeriods);
        return out;
    }

    // ---- student ----

    /** Today's (UTC+8) instant at the wall time of the instant. */
    private static long today8(long instant, long now) {
        long midnight8 = Math.floorDiv(now + 8 * HOUR, DAY) * DAY - 8 * HOUR;
        return midnight8 + timeOfDay8(instant);
    }

    private JsonElement studentDetail(SchoolBackend.Request request) {
        // the SDK's request carries no platform token: the student is named by schoolId and userId
        long userId = parseId(request.query.get("userId"));
        SeedData.Account student = backend.seed.findAccount(userId);
        if (student == null || student.schoolId != parseId(request.query.get("schoolId"))) {
            throw new SchoolBackend.ApiError(404, "no such student: " + userId);
        }
        long now = System.currentTimeMillis();
        JsonObject curfew = null;
        JsonArray periods = new JsonArray();
        for (JsonObject clazz : classesOfStudent(userId)) {
            ClassControl control = control(clazz.get("classId").getAsLong());
            synchronized (control) {
                if (curfew == null && control.curfew != null) {
                    curfew = new JsonObject();
                    curfew.add("beginTime", control.curfew.get("beginTime"));
                    curfew.add("endTime", control.curfew.get("endTime"));
                }
                if (control.switchStatus != 1) {
                    continue;
                }
                for (JsonObject period : control.periods.values()) {
                    if (period.get("status").getAsInt() != 1) {
                        continue;
                    }
                    long[] span = span(period);
                    long begin = today8(period.get("beginTime").getAsLong(), now);
                    JsonObject item = new JsonObject();
                    item.add("packageName", period.get("packageName"));
                    item.addProperty("beginTime", begin);
                    item.addProperty("endTime", begin + span[1] - span[0]);
                    periods.add(item);
                }
            }
        }
        JsonObject out = new JsonObject();
        if (curfew != null) {
            out.add("curfew", curfew);
        }
        out.add("periods", periods);
        return out;
    }

    private JsonElement scenes(SchoolBackend.Request request) {
        backend.session(request);
        String userId = request.query.get("userId");
        JsonElement scenes = seed().get("scenes");
        JsonElement list = scenes != null && scenes.isJsonObject() && userId != null ? scenes.getAsJsonObject().get(userId) : null;
        return list != null ? list : new JsonArray();
    }
}
