// Stand-in for the school backend: the user centre's endpoints (profile, avatar, password, security questions,
// verify codes, the school's user notice and survey, messages).
package com.zalnerex.backend;

import static com.zalnerex.backend.SchoolBackend.body;
import static com.zalnerex.backend.SchoolBackend.object;
import static com.zalnerex.backend.SchoolBackend.array;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * The user centre's endpoints. Paths and answer shapes are inferred from the app's callers (UserRemoteDataSource,
 * SystemRemoteDataSource, MessageRemoteDataSource): the code does not name them beyond what is listed there.
 * Stored per user, in memory: avatar, phone, security questions, verify codes sent; a changed
 * password replaces the account's passwordMd5, which the login checks.
 * <ul>
 * <li>GET /api/v1/platform/users/{uid}/avatars — the avatar choices: [{path, md5}]; GET /avatars/{name} — the
 * choice's image (the seed names the file server's fixed host, files.example).</li>
 * <li>POST /api/v1/platform/users/{uid}/avatar {avatarPath, avatarMd5} — stores the user's avatar.</li>
 * <li>POST /api/v1/platform/users/{uid}/password {oldPassword, newPassword} (MD5 upper-case hex) — 400
 * "原密码不正确" for a wrong old password.</li>
 * <li>POST /api/v1/platform/users/{uid}/completedCode {phone} — sends a verify code to the phone.</li>
 * <li>POST /api/v1/platform/users/{uid}/replenish {password, mobile?, captcha?, securityQuestions?} — completes the
 * account: the password, and the phone (with the code sent to it) or the security questions; the account is then
 * completed (the login answer's "completed").</li>
 * <li>GET /api/v1/pub/platform/users/questions?account — the 3 questions; 400 "用户未设置安全问题".</li>
 * <li>POST /api/v1/pub/platform/users/questions/verify {account, answers} — {verifyCode}; 400 "密保问题答案错误".</li>
 * <li>POST /api/v1/pub/platform/users/verifyCode {account, phone} — sends a verify code; 400 "未绑定该手机号".</li>
 * <li>GET /api/v1/pub/platform/users/phone/check?account&amp;phone — 400 "未绑定该手机号".</li>
 * <li>POST /api/v1/pub/platform/users/password/reset {account, password, phone, verifyCode, type} — type 1
 * checks the code sent to the phone, type 0 the code of the answered questions; 400 "验证码错误" or
 * "验证码已过期" (after {@link #CODE_LIFETIME_MS}).</li>
 * <li>GET /api/v1/pub/platform/user/note/?schoolId — {version, content} (content "" when the school has none).</li>
 * <li>GET /api/v1/admin/platform/checkSurvey?userId&amp;schoolId&amp;userType — {total, url}.</li>
 * <li>GET /api/v1/users/{uid}/messages?version — {version, messages}: the user's messages (the app keeps their
 * read state itself).</li>
 * </ul>
 */
public final class UserCentreApi {

    static final long CODE_LIFETIME_MS = 5L * 60 * 1000;

    /** A verify code handed out, with the time it was sent. */
    static final class Code {
        final String value;
        long sentAt;

        Code(String value, long sentAt) {
            this.value = value;
            this.sentAt = sentAt;
        }
    }

    private final SchoolBackend backend;
    private final JsonObject seed;
    private final Random random = new Random();
    private final Map<Long, JsonObject> avatars = new HashMap<>();
    private final Map<Long, JsonArray> questions = new HashMap<>();
    /** Codes sent by SMS, by phone number; codes of answered questions, by account name. */
    private final Map<String, Code> phoneCodes = new HashMap<>();
    private final Map<String, Code> questionCodes = new HashMap<>();
    private final long startedAt = System.currentTimeMillis();

    private static UserCentreApi instance;

    private UserCentreApi(SchoolBackend backend) {
        this.backend = backend;
        JsonElement section = backend.seed.raw.get("userCentre");
        this.seed = section != null && section.isJsonObject() ? section.getAsJsonObject() : new JsonObject();
        JsonObject seedQuestions = object(seed, "questions");
        for (Map.Entry<String, JsonElement> entry : seedQuestions.entrySet()) {
            questions.put(Long.parseLong(entry.getKey()), entry.getValue().getAsJsonArray());
        }
    }

    static void register(SchoolBackend backend) {
        UserCentreApi api = new UserCentreApi(backend);
        instance = api;
        backend.route("GET", "/api/v1/platform/users/{uid}/avatars", api::avatarChoices);
        backend.route("POST", "/api/v1/platform/users/{uid}/avatar", api::setAvatar);
        backend.files("/avatars/", api::avatarImage);
        backend.route("POST", "/api/v1/platform/users/{uid}/password", api::modifyPassword);
        backend.route("POST", "/api/v1/platform/users/{uid}/completedCode", api::completedCode);
        backend.route("POST", "/api/v1/platform/users/{uid}/replenish", api::replenish);
        backend.route("GET", "/api/v1/pub/platform/users/questions", api::questionsOf);
        backend.route("POST", "/api/v1/pub/platform/users/questions/verify", api::verifyAnswers);
        backend.route("POST", "/api/v1/pub/platform/users/verifyCode", api::sendVerifyCode);
        backend.route("GET", "/api/v1/pub/platform/users/phone/check", api::checkPhone);
        backend.route("POST", "/api/v1/pub/platform/users/password/reset", api::resetPassword);
        backend.route("GET", "/api/v1/pub/platform/user/note/", api::userNote);
        backend.route("GET", "/api/v1/admin/platform/checkSurvey", api::checkSurvey);
        backend.route("GET", "/api/v1/users/{uid}/messages", api::messages);
    }

    /** The code last sent to this phone by SMS (what the phone's owner reads), or null. */
    public static String sentCode(SchoolBackend backend, String phone) {
        Code code = instance == null || instance.backend != backend ? null : instance.phoneCodes.get(phone);
        return code == null ? null : code.value;
    }

    /** Moves the send time of every code handed out so far back past its lifetime, as if the time had passed. */
    public static void ageCodes(SchoolBackend backend) {
        if (instance != null && instance.backend == backend) {
            for (Code code : instance.phoneCodes.values()) {
                code.sentAt -= CODE_LIFETIME_MS + 1;
            }
            for (Code code : instance.questionCodes.values()) {
                code.sentAt -= CODE_LIFETIME_MS + 1;
            }
        }
    }

    // ---- logged-in user ----

    private SeedData.Account self(SchoolBackend.Request request) {
        SchoolBackend.Session session = backend.session(request);
        String uid = request.pathParams.get("uid");
        if (uid != null && !uid.equals(String.valueOf(session.userId))) {
            throw new SchoolBackend.ApiError(403, "not your account");
        }
        return backend.seed.findAccount(session.userId);
    }

    private JsonElement avatarChoices(SchoolBackend.Request request) {
        self(request);
        return array(seed, "avatars");
    }

    /** The image of an avatar choice (its path ends with /avatars/name): a plain placeholder, one colour each. */
    private byte[] avatarImage(String name) {
        for (JsonElement choice : array(seed, "avatars")) {
            String path = choice.getAsJsonObject().get("path").getAsString();
            if (path.endsWith("/avatars/" + name)) {
                BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                Graphics2D graphics = image.createGraphics();
                graphics.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f)));
                graphics.fillOval(0, 0, 64, 64);
                graphics.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try {
                    ImageIO.write(image, "png", out);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                return out.toByteArray();
            }
        }
        return null;
    }

    private JsonElement setAvatar(SchoolBackend.Request request) {
        SeedData.Account account = self(request);
        JsonObject body = body(request);
        String path = required(body, "avatarPath");
        JsonObject avatar = new JsonObject();
        avatar.addProperty("avatarPath", path);
        avatar.addProperty("avatarMd5", SchoolBackend.text(body, "avatarMd5"));
        avatars.put(account.userId, avatar);
        return avatar;
    }

    private JsonElement modifyPassword(SchoolBackend.Request request) {
        SeedData.Account account = self(request);
        JsonObject body = body(request);
        if (!account.passwordMd5.equals(required(body, "oldPassword"))) {
            throw new SchoolBackend.ApiError(400, "原密码不正确");
        }
        account.passwordMd5 = required(body, "newPassword");
        return ok(account.userId);
    }

    private JsonElement completedCode(SchoolBackend.Request request) {
        self(request);
        String phone = required(body(request), "phone");
        phoneCodes.put(phone, new Code(newCode(), System.currentTimeMillis()));
        JsonObject out = new JsonObject();
        out.addProperty("phone", phone);
        return out;
    }

    private JsonElement replenish(SchoolBackend.Request request) {
        SeedData.Account account = self(request);
        JsonObject body = body(request);
        String password = required(body, "password");
        String mobile = SchoolBackend.text(body, "mobile");
        JsonElement newQuestions = body.get("securityQuestions");
        if (mobile != null) {
            checkCode(phoneCodes.get(mobile), SchoolBackend.text(body, "captcha"));
            phoneCodes.remove(mobile);
        } else if (newQuestions == null || !newQuestions.isJsonArray() || newQuestions.getAsJsonArray().size() != 3) {
            throw new SchoolBackend.ApiError(400, "请设置3个密保问题");
        }
        if (mobile != null) {
            account.phone = mobile;
        }
        if (newQuestions != null && newQuestions.isJsonArray()) {
            questions.put(account.userId, newQuestions.getAsJsonArray());
        }
        account.passwordMd5 = password;
        account.completed = true;
        return ok(account.userId);
    }

    // ---- forgot password (not logged in) ----

    private SeedData.Account accountNamed(String name) {
        SeedData.Account account = name == null ? null : backend.seed.findAccount(name);
        if (account == null) {
            throw new SchoolBackend.ApiError(404, "用户不存在");
        }
        return account;
    }

    private JsonElement questionsOf(SchoolBackend.Request request) {
        SeedData.Account account = accountNamed(request.query.get("account"));
        JsonArray set = questions.get(account.userId);
        if (set == null || set.size() == 0) {
            throw new SchoolBackend.ApiError(400, "用户未设置安全问题");
        }
        JsonArray out = new JsonArray();
        for (JsonElement item : set) {
            out.add(item.getAsJsonObject().get("question").getAsString());
        }
        return out;
    }

    private JsonElement verifyAnswers(SchoolBackend.Request request) {
        JsonObject body = body(request);
        SeedData.Account account = accountNamed(SchoolBackend.text(body, "account"));
        JsonArray set = questions.get(account.userId);
        JsonElement answers = body.get("answers");
        if (set == null || answers == null || !answers.isJsonArray() || answers.getAsJsonArray().size() != set.size()) {
            throw new SchoolBackend.ApiError(400, "密保问题答案错误");
        }
        for (int i = 0; i < set.size(); i++) {
            String expected = set.get(i).getAsJsonObject().get("answer").getAsString();
            if (!expected.trim().equals(answers.getAsJsonArray().get(i).getAsString().trim())) {
                throw new SchoolBackend.ApiError(400, "密保问题答案错误");
            }
        }
        Code code = new Code(newCode(), System.currentTimeMillis());
        questionCodes.put(account.userName.toLowerCase(), code);
        JsonObject out = new JsonObject();
        out.addProperty("verifyCode", code.value);
        return out;
    }

    private SeedData.Account phoneOwner(String accountName, String phone) {
        SeedData.Account account = accountNamed(accountName);
        if (phone == null || !phone.equals(account.phone)) {
            throw new SchoolBackend.ApiError(400, "未绑定该手机号");
        }
        return account;
    }

    private JsonElement sendVerifyCode(SchoolBackend.Request request) {
        JsonObject body = body(request);
        String phone = SchoolBackend.text(body, "phone");
        phoneOwner(SchoolBackend.text(body, "account"), phone);
        phoneCodes.put(phone, new Code(newCode(), System.currentTimeMillis()));
        JsonObject out = new JsonObject();
        out.addProperty("phone", phone);
        return out;
    }

    private JsonElement checkPhone(SchoolBackend.Request request) {
        SeedData.Account account = phoneOwner(request.query.get("account"), request.query.get("phone"));
        return ok(account.userId);
    }

    private JsonElement resetPassword(SchoolBackend.Request request) {
        JsonObject body = body(request);
        SeedData.Account account = accountNamed(SchoolBackend.text(body, "account"));
        String password = required(body, "password");
        String verifyCode = SchoolBackend.text(body, "verifyCode");
        if ("1".equals(SchoolBackend.text(body, "type"))) {
            String phone = SchoolBackend.text(body, "phone");
            phoneOwner(account.userName, phone);
            checkCode(phoneCodes.get(phone), verifyCode);
            phoneCodes.remove(phone);
        } else {
            checkCode(questionCodes.get(account.userName.toLowerCase()), verifyCode);
            questionCodes.remove(account.userName.toLowerCase());
        }
        account.passwordMd5 = password;
        return ok(account.userId);
    }

    private static void checkCode(Code code, String given) {
        if (code == null || given == null || !code.value.equals(given.trim())) {
            throw new SchoolBackend.ApiError(400, "验证码错误");
        }
        if (System.currentTimeMillis() - code.sentAt > CODE_LIFETIME_MS) {
            throw new SchoolBackend.ApiError(400, "验证码已过期");
        }
    }

    // ---- school ----

    private JsonElement userNote(SchoolBackend.Request request) {
        String schoolId = request.query.get("schoolId");
        JsonElement content = object(seed, "notes").get(schoolId == null ? "" : schoolId);
        JsonObject out = new JsonObject();
        out.addProperty("version", schoolId == null ? 0 : Long.parseLong(schoolId));
        out.addProperty("content", content == null ? "" : content.getAsString());
        return out;
    }

    private JsonElement checkSurvey(SchoolBackend.Request request) {
        String schoolId = request.query.get("schoolId");
        JsonElement url = object(seed, "surveys").get(schoolId == null ? "" : schoolId);
        JsonObject out = new JsonObject();
        out.addProperty("total", url == null ? 0 : 1);
        if (url != null) {
            out.addProperty("url", url.getAsString());
        }
        return out;
    }

    // ---- messages ----

    private JsonElement messages(SchoolBackend.Request request) {
        SeedData.Account account = self(request);
        JsonArray list = new JsonArray();
        for (JsonElement item : array(seed, "messages")) {
            JsonObject message = item.getAsJsonObject();
            boolean mine = false;
            for (JsonElement user : message.getAsJsonArray("users")) {
                mine |= user.getAsLong() == account.userId;
            }
            if (!mine) {
                continue;
            }
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : message.entrySet()) {
                if (!entry.getKey().equals("users")) {
                    copy.add(entry.getKey(), entry.getValue());
                }
            }
            copy.addProperty("createTime", startedAt);
            copy.addProperty("updateTime", startedAt);
            copy.addProperty("noticeStartTime", startedAt);
            copy.addProperty("noticeStopTime", startedAt + 30L * 24 * 60 * 60 * 1000);
            list.add(copy);
        }
        JsonObject out = new JsonObject();
        out.addProperty("version", startedAt);
        out.add("messages", list);
        return out;
    }

    // ---- helpers ----

    private String newCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    private static JsonObject ok(long userId) {
        JsonObject out = new JsonObject();
        out.addProperty("userId", userId);
        return out;
    }

    private static String required(JsonObject body, String name) {
        String value = SchoolBackend.text(body, name);
        if (value == null || value.isEmpty()) {
            throw new SchoolBackend.ApiError(400, name + " is required");
        }
        return value;
    }
}
