// Stand-in for the school backend: a small HTTP server on 127.0.0.1 that answers the launcher's platform calls.
package com.zalnerex.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the school's server that commands the tablets. Plain HTTP on 127.0.0.1; the app is
 * pointed at it only through its own network-line setting (SharedPreferences {@code network_line},
 * {@code launcherUrl_<env>}).
 * <p>
 * Seed data: {@link SeedData} reads the JSON file given to the constructor (default
 * {@value #DEFAULT_SEED}, relative to /work/main); test accounts and passwords are listed there.
 * Sessions made by logins are kept in memory only.
 * <p>
 * Wire format: a success is HTTP 200 whose body is the data itself (for the login: the Account
 * JSON the app parses from the response body). An error is a non-2xx HTTP status whose body is
 * {@code {"code": <int>, "msg": "<text>"}}; here code = the HTTP status.
 * <p>
 * Endpoints:
 * <ul>
 * <li>POST /api/v1/platform/login — body {userName, password (MD5 upper-case hex), deviceId, osDisplay,
 * imei, ap, mac, isNew[, code][, operatorId]}. Right password: Account JSON with accessToken,
 * refreshToken, expiresIn/refreshExpiresIn (epoch ms), accountLogin=true, completed, timestampDTO.dateTime and a
 * session stored. Account in arrears: accountLogin=false + accountExpireRemindContent, no session (the
 * app then refuses the login with its code 1234590). Unknown account or wrong hash: 401 "用户名或密码错误".</li>
 * <li>GET /api/v1/platform/users/{uid}/logout — closes the user's sessions: {userId, closedSessions}.</li>
 * <li>GET /api/v1/platform/dateTime — {dateTime: "<server time, epoch ms as a string>"}.</li>
 * </ul>
 * Start: {@code java -cp <classes>:gson-2.8.5.jar com.zalnerex.backend.SchoolBackend [port] [seed.json]}
 * (port 0 or none = any free port); it prints the base URL.
 */
public final class SchoolBackend {

    public static final String DEFAULT_SEED = "stubs/com/zalnerex/backend/seed.json";

    static final String WRONG_PASSWORD = "用户名或密码错误";
    static final long TOKEN_LIFETIME_MS = 7L * 24 * 60 * 60 * 1000;
    static final long REFRESH_LIFETIME_MS = 30L * 24 * 60 * 60 * 1000;

    /** A login session, keyed by its access token. */
    static final class Session {
        long userId;
        String deviceId;
        String refreshToken;
        long expiresIn;
        long refreshExpiresIn;
        /** QR login: the code and the operator who issued it, when the app sent them. */
        String code;
        String operatorId;
    }

    /** An error answered as {"code", "msg"} with the HTTP status. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        ApiError(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    /** What a handler sees of the request. */
    static final class Request {
        final Map<String, String> pathParams;
        final JsonElement body;
        final String host;
        /** Query parameters (decoded) and the bearer token of the Authorization header, or null. */
        final Map<String, String> query = new HashMap<>();
        String token;
        /** A multipart body as sent (body is then null) and its Content-Type. */
        byte[] raw;
        String contentType;

        Request(Map<String, String> pathParams, JsonElement body, String host) {
            this.pathParams = pathParams;
            this.body = body;
            this.host = host;
        }
    }

    interface Handler {
        JsonElement handle(Request request);
    }

    /** One route: method + path pattern with {name} placeholders. */
    static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(path);
            StringBuffer regex = new StringBuffer();
            while (m.find()) {
                names.add(m.group(1));
                m.appendReplacement(regex, "([^/]+)");
            }
            m.appendTail(regex);
            this.pattern = Pattern.compile(regex.toString());
        }
    }

    final SeedData seed;
    final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private HttpServer server;
    /** Run by stop(): the area classes' own helpers (e.g. AppsApi's APK file server). */
    final List<Runnable> onStop = new ArrayList<>();
    private final Map<String, Function<String, byte[]>> fileSources = new LinkedHashMap<>();

    public SchoolBackend(Path seedFile) throws IOException {
        this.seed = SeedData.load(seedFile);
        routes.add(new Route("POST", "/api/v1/platform/login", this::login));
        routes.add(new Route("GET", "/api/v1/platform/users/{uid}/logout", this::logout));
        routes.add(new Route("GET", "/api/v1/platform/dateTime", request -> dateTime()));
        FirewallApi.register(this);
        AppLockApi.register(this);
        UserApi.register(this);
        UserCentreApi.register(this);
        ControlApi.register(this);
        AppsApi.register(this);
        HomeApi.register(this);
        ServiceApi.register(this);
        FileServerApi.register(this);
    }

    /** Adds an endpoint; the area classes beside this one register theirs through it. */
    void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    /** Serves files (e.g. images) under a path prefix: source gives the bytes for the rest of the path, or null. */
    void files(String prefix, Function<String, byte[]> source) {
        fileSources.put(prefix, source);
    }

    public synchronized void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::serve);
        for (Map.Entry<String, Function<String, byte[]>> source : fileSources.entrySet()) {
            server.createContext(source.getKey(), exchange -> {
                byte[] bytes = source.getValue().apply(exchange.getRequestURI().getPath().substring(source.getKey().length()));
                exchange.sendResponseHeaders(bytes != null ? 200 : 404, bytes != null ? bytes.length : -1);
                try (OutputStream os = exchange.getResponseBody()) {
                    if (bytes != null) {
                        os.write(bytes);
                    }
                }
            });
        }
        server.start();
    }

    public synchronized int getPort() {
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        for (Runnable action : onStop) {
            action.run();
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path seedFile = Paths.get(args.length > 1 ? args[1] : DEFAULT_SEED);
        final SchoolBackend backend = new SchoolBackend(seedFile);
        backend.start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(backend::stop));
        System.out.println("School backend stand-in: http://127.0.0.1:" + backend.getPort());
    }

    // ---- router ----

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonElement out;
        try {
            out = dispatch(exchange);
        } catch (ApiError e) {
            status = e.status;
            out = error(e.status, e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            out = error(500, String.valueOf(e));
        }
        // a string answer is sent as plain text (the file server's URL answer)
        boolean text = out.isJsonPrimitive() && out.getAsJsonPrimitive().isString();
        byte[] bytes = (text ? out.getAsString() : out.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (text ? "text/plain" : "application/json") + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private JsonElement dispatch(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (route.method.equals(method) && m.matches()) {
                Map<String, String> params = new HashMap<>();
                for (int i = 0; i < route.names.size(); i++) {
                    params.put(route.names.get(i), m.group(i + 1));
                }
                String host = exchange.getRequestHeaders().getFirst("Host");
                String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                byte[] raw = readAll(exchange.getRequestBody());
                boolean multipart = contentType != null && contentType.startsWith("multipart/");
                Request request = new Request(params, multipart ? null : readJson(raw),
                        host != null ? host : "127.0.0.1:" + getPort());
                if (multipart) {
                    request.raw = raw;
                    request.contentType = contentType;
                }
                String rawQuery = exchange.getRequestURI().getRawQuery();
                if (rawQuery != null) {
                    for (String pair : rawQuery.split("&")) {
                        int eq = pair.indexOf('=');
                        request.query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                                eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
                String authorization = exchange.getRequestHeaders().getFirst("Authorization");
                if (authorization != null && authorization.startsWith("Bearer ")) {
                    request.token = authorization.substring("Bearer ".length()).trim();
                }
                return route.handler.handle(request);
            }
        }
        throw new ApiError(404, "no such endpoint: " + method + " " + path);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    private static JsonElement readJson(byte[] raw) {
        String text = new String(raw, StandardCharsets.UTF_8);
        if (text.trim().isEmpty()) {
            return null;
        }
        try {
            return new JsonParser().parse(text);
        } catch (JsonParseException e) {
            throw new ApiError(400, "request body is not JSON");
        }
    }

    private static JsonObject error(int code, String msg) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        return json;
    }

    /** The session of the request's bearer token; 401 when there is none. */
    Session session(Request request) {
        Session session = request.token == null ? null : sessions.get(request.token);
        if (session == null) {
            throw new ApiError(401, "token invalid");
        }
        return session;
    }

    static String text(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** The request's JSON object body; 400 when there is none. */
    static JsonObject body(Request request) {
        if (request.body == null || !request.body.isJsonObject()) {
            throw new ApiError(400, "missing body");
        }
        return request.body.getAsJsonObject();
    }

    /** The seed object under name, or an empty one. */
    static JsonObject object(JsonObject parent, String name) {
        JsonElement value = parent.get(name);
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : new JsonObject();
    }

    /** The seed array under name, or an empty one. */
    static JsonArray array(JsonObject parent, String name) {
        JsonElement value = parent.get(name);
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
    }

    // ---- handlers ----

    private JsonElement login(Request request) {
        if (request.body == null || !request.body.isJsonObject()) {
            throw new ApiError(400, "missing login body");
        }
        JsonObject body = request.body.getAsJsonObject();
        String userName = text(body, "userName");
        String password = text(body, "password");
        if (userName == null || password == null) {
            throw new ApiError(400, "userName and password are required");
        }
        SeedData.Account account = seed.findAccount(userName);
        if (account == null || !account.passwordMd5.equals(password)) {
            throw new ApiError(401, WRONG_PASSWORD);
        }
        SeedData.School school = seed.findSchool(account.schoolId);
        long now = System.currentTimeMillis();

        JsonObject out = new JsonObject();
        out.addProperty("userId", account.userId);
        out.addProperty("userName", account.userName);
        out.addProperty("userType", account.userType);
        out.addProperty("schoolId", account.schoolId);
        if (school != null) {
            out.addProperty("schoolName", school.schoolName);
            out.addProperty("groupId", school.groupId);
        }
        out.addProperty("phone", account.phone);
        JsonArray classIds = new JsonArray();
        for (int classId : account.classIds) {
            classIds.add(classId);
        }
        out.add("classIds", classIds);
        out.addProperty("codeLoginEnabled", account.codeLoginEnabled);
        out.addProperty("completed", account.completed);
        JsonObject timestamp = new JsonObject();
        timestamp.addProperty("dateTime", String.valueOf(now));
        out.add("timestampDTO", timestamp);
        if (account.arrears) {
            out.addProperty("accountLogin", false);
            out.addProperty("accountExpireRemindContent", account.expireRemindContent);
            return out;
        }

        Session session = new Session();
        session.userId = account.userId;
        session.deviceId = text(body, "deviceId");
        session.code = text(body, "code");
        session.operatorId = text(body, "operatorId");
        session.refreshToken = UUID.randomUUID().toString().replace("-", "");
        session.expiresIn = now + TOKEN_LIFETIME_MS;
        session.refreshExpiresIn = now + REFRESH_LIFETIME_MS;
        String accessToken = UUID.randomUUID().toString().replace("-", "");
        sessions.put(accessToken, session);

        out.addProperty("accountLogin", true);
        out.addProperty("accessToken", accessToken);
        out.addProperty("refreshToken", session.refreshToken);
        out.addProperty("expiresIn", session.expiresIn);
        out.addProperty("refreshExpiresIn", session.refreshExpiresIn);
        // The launcher's own server line (UrlCache "SA106003") is this server, as the app reached it.
        JsonObject line = new JsonObject();
        line.addProperty("serverType", "SA106003");
        line.addProperty("protocol", "HTTP");
        JsonArray addresses = new JsonArray();
        addresses.add(request.host);
        line.add("microAddresses", addresses);
        JsonArray lines = new JsonArray();
        lines.add(line);
        out.add("microAddressDTOList", lines);
        return out;
    }

    private JsonElement logout(Request request) {
        long userId;
        try {
            userId = Long.parseLong(request.pathParams.get("uid"));
        } catch (NumberFormatException e) {
            throw new ApiError(400, "bad user id: " + request.pathParams.get("uid"));
        }
        if (seed.findAccount(userId) == null) {
            throw new ApiError(404, "no such user: " + userId);
        }
        int closed = 0;
        for (Iterator<Session> it = sessions.values().iterator(); it.hasNext(); ) {
            if (it.next().userId == userId) {
                it.remove();
                closed++;
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("userId", userId);
        out.addProperty("closedSessions", closed);
        return out;
    }

    private static JsonElement dateTime() {
        JsonObject out = new JsonObject();
        out.addProperty("dateTime", String.valueOf(System.currentTimeMillis()));
        return out;
    }
}
