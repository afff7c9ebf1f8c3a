package com.zalnerex.launcher;

import static com.zalnerex.launcher.LauncherStart.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalnerex.backend.SchoolBackend;
import com.zalnerex.launcher.common.cache.SessionData;
import com.zalnerex.launcher.common.cache.UrlCache;
import com.zalnerex.launcher.router.ZRouter;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Steps shared by the class-control tests: the stand-in backend around each test, logging in from the program's
 * start, the teacher's control screen, the time picker, and a teacher acting on the backend from another device.
 */
abstract class ControlTestBase {
    static final String TEACHER = "tea2024001";
    static final String TEACHER_PASSWORD = "Teacher2024";
    static final String TEACHER_PASSWORD_MD5 = "8BC5769AC6EF50DC0AE4006FDF80DF08";
    static final String STUDENT = "stu2024001";
    static final String STUDENT_PASSWORD = "Student2024";
    static final String GAME = "com.example.game";
    static final String VIDEO = "com.example.video";

    SchoolBackend backend;
    private TimeZone timeZone;

    @Before
    public void startBackend() throws Exception {
        // the schools' tablets run in UTC+8, the zone the control times are kept in
        timeZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        ShadowLog.stream = System.out;
        backend = LauncherStart.startBackend();
    }

    @After
    public void stopBackend() {
        backend.stop();
        TimeZone.setDefault(timeZone);
    }

    /** From the program's start through the login screen; returns the login screen once the session exists. */
    static Activity login(String account, String password) throws ClassNotFoundException {
        LauncherStart.launch();
        Activity login = LauncherStart.followNextActivity(10000);
        // the account and launcher server of an earlier test (kept in memory) are not this test's
        SessionData.clearCache();
        UrlCache.reset();
        ((EditText) login.findViewById(R.id.login_username_edt)).setText(account);
        ((EditText) login.findViewById(R.id.login_password_edt)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        LauncherStart.waitForLogin();
        return login;
    }

    /** The teacher's class control, by its route; the first-use explanation is closed with 我知道了. */
    static Activity openControl(Activity from) throws ClassNotFoundException {
        ZRouter.build("/control/main").navigate(from);
        Activity control = LauncherStart.followNextActivity(5000);
        assertNotNull(control);
        // the explain dialog need not be the latest one: the login screen may still show its own
        for (Dialog explain : ShadowDialog.getShownDialogs()) {
            if (explain.isShowing() && explain.findViewById(R.id.tvIknow) != null) {
                explain.findViewById(R.id.tvIknow).performClick();
            }
        }
        idle();
        return control;
    }

    /** Picks the class in the class popup (opened by the screen or by tapping the title). */
    static void chooseClass(Activity control, String className) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup == null || !popup.isShowing()) {
            control.findViewById(R.id.controlToolbarTitle).performClick();
            idle();
            popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        }
        View row = findText(layout(popup.getContentView()), className);
        assertNotNull("class " + className + " in the popup", row);
        ((View) row.getParent()).performClick();
        idle();
    }

    /** Sets the start and end of the time picker dialog and presses 确定. */
    static void pickTime(Dialog picker, int startHour, int startMinute, int endHour, int endMinute) {
        ((NumberPicker) picker.findViewById(R.id.timePickerStartHour)).setValue(startHour);
        ((NumberPicker) picker.findViewById(R.id.timePickerStartMinute)).setValue(startMinute);
        ((NumberPicker) picker.findViewById(R.id.timePickerEndHour)).setValue(endHour);
        ((NumberPicker) picker.findViewById(R.id.timePickerEndMinute)).setValue(endMinute);
        picker.findViewById(R.id.timePickerSure).performClick();
        idle();
    }

    /** The latest dialog once it shows the view with the id. */
    static Dialog dialogWith(int id) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null, 10000);
        return ShadowDialog.getLatestDialog();
    }

    /** Measures and lays out a view that is not in an activity's window (popup and dialog contents). */
    static View layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1200, Math.max(view.getMeasuredHeight(), 1));
        return view;
    }

    /** The first text view below root whose text is exactly text, or null. */
    static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static boolean shows(Activity activity, String text) {
        List<String> texts = LauncherStart.visibleTexts(activity);
        return texts.contains(text);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Puts an app with a label on the device. */
    static void install(String packageName, String label) {
        ApplicationInfo applicationInfo = new ApplicationInfo();
        applicationInfo.packageName = packageName;
        applicationInfo.name = label;
        applicationInfo.nonLocalizedLabel = label;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = applicationInfo;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(packageInfo);
    }

    // ---- the teacher on another device (the school backend's API) ----

    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    String url(String path) {
        return "http://127.0.0.1:" + backend.getPort() + path;
    }

    /** Logs the teacher in on the backend; returns the access token. */
    String teacherToken() throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("userName", TEACHER);
        body.addProperty("password", TEACHER_PASSWORD_MD5);
        body.addProperty("deviceId", "teacher-desk");
        return call("POST", "/api/v1/platform/login", body, null).get("accessToken").getAsString();
    }

    JsonObject call(String method, String path, JsonObject body, String token) throws Exception {
        Request.Builder builder = new Request.Builder().url(url(path));
        if (token != null) {
            builder.header("Authorization", "Bearer " + token);
        }
        builder.method(method, body == null ? null : RequestBody.create(JSON, body.toString()));
        try (Response response = HTTP.newCall(builder.build()).execute()) {
            String text = response.body().string();
            if (!response.isSuccessful()) {
                throw new IllegalStateException(response.code() + " " + text);
            }
            return new JsonParser().parse(text).getAsJsonObject();
        }
    }
}
