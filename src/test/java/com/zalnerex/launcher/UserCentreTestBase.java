package com.zalnerex.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.zalnerex.backend.SchoolBackend;
import com.zalnerex.launcher.library.usercenter.ui.UserCenterActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Steps shared by the user-centre tests: the stand-in backend around each test, a login from the program's
 * start, the user centre opened by its activity intent (as the home top bar does), and waiting for background work.
 */
abstract class UserCentreTestBase {
    static final String STUDENT = "stu2024001";
    static final String STUDENT_PASSWORD = "Student2024";
    static final String TEACHER = "tea2024001";
    static final String TEACHER_PASSWORD = "Teacher2024";

    SchoolBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = LauncherStart.startBackend();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Logs in from the program's start and opens the user centre. */
    static UserCenterActivity openUserCentre(String account, String password) throws ClassNotFoundException {
        LauncherStart.loginAs(account, password);
        LauncherStart.waitForLogin();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class);
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
        // Drops the screens that the login itself started (signing, home).
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return centre;
    }

    /** Clicks the view as a user who waited longer than the double-click guard's interval (500 ms). */
    static void click(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        com.zalnerex.launcher.component.ext.ViewExt.INSTANCE.setLastClickTime(0L);
        activity.findViewById(id).performClick();
    }

    /** Clicks the view and follows the screen it starts. */
    static Activity clickAndFollow(Activity activity, int id) throws ClassNotFoundException {
        click(activity, id);
        return LauncherStart.followNextActivity(10000);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** The next screen that the app starts (not created), or null when none starts in time. */
    static Intent nextStartedIntent(long timeoutMillis) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, timeoutMillis);
        return next[0];
    }

    /**
     * As LauncherStart.waitFor, but also runs what the screens post with a delay (the main looper's clock only
     * moves when told).
     */
    static boolean waitFor(BooleanSupplier condition, long timeoutMillis) {
        return LauncherStart.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            return condition.getAsBoolean();
        }, timeoutMillis);
    }

    /** Whether the app's login model (the login screen's request) accepts the password now. */
    static boolean loginAccepted(String account, String password) {
        try {
            com.zalnerex.launcher.common.model.ModelFactory.getAccountModel().userLogin(account, password).blockingFirst();
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    static boolean toastContains(String text) {
        String toast = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        return toast != null && toast.contains(text);
    }
}
