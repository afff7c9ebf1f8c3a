package com.zalnerex.launcher;

import static com.zalnerex.launcher.LauncherStart.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.zalnerex.backend.SchoolBackend;
import com.zalnerex.launcher.user.login.LoginActivity;

import org.junit.After;
import org.junit.Before;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Steps shared by the login tests: the stand-in backend around each test, the login screen from the program's
 * start, typing and pressing 登录, and waiting for background work.
 */
abstract class LoginTestBase {
    static final String STUDENT = "stu2024001";
    static final String STUDENT_PASSWORD = "Student2024";

    SchoolBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = LauncherStart.startBackend();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** From the program's start to the login screen. */
    static Activity openLogin() throws ClassNotFoundException {
        LauncherStart.launch();
        return LauncherStart.followNextActivity(10000);
    }

    static void typeAndLogin(Activity login, String account, String password) {
        ((EditText) login.findViewById(R.id.login_username_edt)).setText(account);
        ((EditText) login.findViewById(R.id.login_password_edt)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
    }

    /** Logs the student in from the program's start; returns the login screen. */
    static Activity loginStudent() throws ClassNotFoundException {
        Activity login = openLogin();
        typeAndLogin(login, STUDENT, STUDENT_PASSWORD);
        waitForLoginEnd(login);
        return login;
    }

    /**
     * Waits until the login begun on this screen has ended: the session and the account are stored, and the screen
     * has taken its last step (the agreement of a device not yet signed for, or the way home).
     */
    static void waitForLoginEnd(Activity login) {
        assertTrue("not logged in", LauncherStart.waitForLogin());
        assertTrue("the login took no last step", waitFor(() -> login.isFinishing()
                || ((LoginActivity) login).getSupportFragmentManager().findFragmentByTag("agreement") != null, 15000));
    }

    /** The paths of the requests that reach the backend from now on, in order. */
    static List<String> recordRequests(SchoolBackend backend) throws Exception {
        Field field = SchoolBackend.class.getDeclaredField("server");
        field.setAccessible(true);
        HttpServer server = (HttpServer) field.get(backend);
        Method serve = SchoolBackend.class.getDeclaredMethod("serve", HttpExchange.class);
        serve.setAccessible(true);
        List<String> paths = new CopyOnWriteArrayList<>();
        server.removeContext("/");
        server.createContext("/", exchange -> {
            paths.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            try {
                serve.invoke(backend, exchange);
            } catch (ReflectiveOperationException e) {
                throw new IOException(e);
            }
        });
        return paths;
    }

}
