package com.zalnerex.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnerex.backend.SchoolBackend;
import com.zalnerex.launcher.assist.AssistService;
import com.zalnerex.launcher.cache.net.NetworkLineConfig;
import com.zalnerex.launcher.common.cache.SessionData;
import com.zalnerex.launcher.library.welcome.ui.impl.WelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * The program's start under Robolectric, as the start command and the tests use it: the stand-in backend on
 * 127.0.0.1, the app's own network-line setting pointed at it, then the launcher activity, following each route
 * that it starts.
 */
final class LauncherStart {
    private LauncherStart() {
    }

    /**
     * Starts the stand-in backend and points the app's network_line setting at it. The app's static caches
     * outlive one test in the shared sandbox (the chosen server of the last test's backend, the session, the last
     * account, the messages, the double-click guard): they are dropped first, as a fresh start of the program has
     * none.
     */
    static SchoolBackend startBackend() throws IOException {
        com.zalnerex.launcher.common.cache.UrlCache.reset();
        // A user that an earlier test logged in may still stand in the provider: a fresh start has nobody logged in.
        com.zalnerex.launcher.common.util.ProviderUtil.markLoginOut();
        com.zalnerex.launcher.common.cache.SessionData.clearCache();
        com.zalnerex.provider.core.db.CPVDUserData.clearCache();
        com.zalnerex.launcher.usercenter.message.MessageManager.clear();
        com.zalnerex.launcher.component.ext.ViewExt.INSTANCE.setLastClickTime(0L);
        com.zalnerex.launcher.common.model.AccountModel accounts =
                com.zalnerex.launcher.common.model.ModelFactory.getAccountModel();
        accounts.saveLatelyAccount("");
        accounts.saveLatelyAccountName("");
        accounts.saveLatelyPassword("");
        SchoolBackend backend = new SchoolBackend(Paths.get(SchoolBackend.DEFAULT_SEED));
        backend.start(0);
        String url = "http://127.0.0.1:" + backend.getPort();
        NetworkLineConfig.INSTANCE.updateCustomLauncherUrl(url);
        NetworkLineConfig.INSTANCE.updateCustomMicroUrl(url);
        return backend;
    }

    /** Launches the launcher activity (the manifest's MAIN/LAUNCHER entry). */
    static Activity launch() {
        // a screen that the background work of an earlier test in this sandbox opened is not this start's
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class, intent);
        return controller.setup().get();
    }

    /** The system's handle on the screen that {@link #followNextActivity} opened last. */
    static ActivityController<? extends Activity> lastFollowed;

    /**
     * Runs the main looper until the app starts another activity (or the time runs out), then creates and shows
     * that activity as the system would.
     */
    static Activity followNextActivity(long timeoutMillis) throws ClassNotFoundException {
        Intent[] next = new Intent[1];
        if (!waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null,
                timeoutMillis)) {
            return null;
        }
        Class<? extends Activity> cls = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
        lastFollowed = Robolectric.buildActivity(cls, next[0]).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return lastFollowed.get();
    }

    /**
     * From the program's start: Welcome, then the login screen, where the account and password are typed and
     * 登录 is pressed. Returns the screen that the login leads to, or null when none opens in time (the login
     * screen then shows why).
     */
    static Activity loginAs(String account, String password) throws ClassNotFoundException {
        launch();
        Activity login = followNextActivity(10000);
        ((EditText) login.findViewById(R.id.login_username_edt)).setText(account);
        ((EditText) login.findViewById(R.id.login_password_edt)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        return followNextActivity(15000);
    }

    /** Waits until the login has stored the session and the account with its tokens (the session comes first). */
    static boolean waitForLogin() {
        return waitFor(() -> SessionData.isLogin() && SessionData.reloadAccountInfo().getRefreshToken() != null, 15000);
    }

    /**
     * A copy of the broadcasts sent so far. Background threads of the app send broadcasts too: Robolectric's list
     * is synchronized, so the copy is taken under its lock, where walking the list itself may meet another send.
     */
    static List<Intent> broadcasts() {
        return new ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents());
    }

    /**
     * Runs the main looper until the condition holds or the time is up; returns the condition. What the condition
     * throws fails the test.
     */
    static boolean waitFor(Callable<Boolean> condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return true;
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Lets the app bind its assist service, as the system would connect it. */
    static void bindAssistService() {
        Application app = RuntimeEnvironment.getApplication();
        AssistService service = Robolectric.buildService(AssistService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AssistService.class),
                service.onBind(new Intent()));
    }

    /** GET on the stand-in backend (its admin side); the answer's body. */
    static String get(SchoolBackend backend, String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.getPort() + path).openConnection();
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        }
    }

    /** The texts that the screen shows: each visible text view's text, or its hint when empty. */
    static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText();
            if (text != null && text.length() > 0 && !(view instanceof EditText && textView.getTransformationMethod() != null)) {
                texts.add(text.toString());
            } else if (textView.getHint() != null && textView.getHint().length() > 0) {
                texts.add(textView.getHint().toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
