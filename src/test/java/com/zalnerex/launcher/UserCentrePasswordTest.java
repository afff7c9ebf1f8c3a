/*
 * Runs forgot-password and change-password tests on top of UserCentreTestBase, which supplies the
 * accounts, the backend and the type, click, waitFor, toastContains and loginAccepted helpers. The
 * forgot-password tests share one path: openQuestions reaches the security questions for STUDENT,
 * answer fills all three answers with only the first one varied, and setNewPassword submits the
 * same password twice. Results are read from toasts, from whether the new-password page is shown,
 * and from loginAccepted against the backend. The last two tests use the user centre's
 * change-password screen instead.
 */
package com.zalnerex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalnerex.backend.UserCentreApi;
import com.zalnerex.launcher.library.usercenter.ui.ForgotPasswordActivity;
import com.zalnerex.launcher.library.usercenter.ui.UserCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Forgot password (student launcher: security questions, then the new password) and the rules that the password
 * jobs rest on: the password format, a wrong old password, a wrong answer, an expired code.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCentrePasswordTest extends UserCentreTestBase {

    /** From the login screen's "forgot password" link to the security questions of the typed account. */
    private static Activity openQuestions() throws ClassNotFoundException {
        // Launching and following the next activity lands on the login screen, because nobody is
        // logged in at this point.
        LauncherStart.launch();
        Activity login = LauncherStart.followNextActivity(10000);
        type(login, R.id.login_username_edt, STUDENT);
        Activity forgot = clickAndFollow(login, R.id.login_forget_pwd_tv);
        assertTrue(forgot instanceof ForgotPasswordActivity);
        // The forgot-password screen must arrive with the account already filled in from the login
        // screen's username field.
        assertEquals(STUDENT, ((TextView) forgot.findViewById(R.id.userEtAccount)).getText().toString());
        click(forgot, R.id.userInputAccountNext);
        // The questions load asynchronously; this waits up to 30 s until the first question view
        // exists and holds the expected question.
        assertTrue("questions shown", waitFor(() -> forgot.findViewById(R.id.userTvQuestion1) != null
                && "你的出生地是哪里？".equals(((TextView) forgot.findViewById(R.id.userTvQuestion1)).getText().toString()), 30000));
        return forgot;
    }

    private static void answer(Activity forgot, String first) {
        // Only the first answer varies between tests: "杭州" leads on to the new-password page,
        // while "北京" is refused.
        type(forgot, R.id.userTvAnswer1, first);
        type(forgot, R.id.userTvAnswer2, "西游记");
        type(forgot, R.id.userTvAnswer3, "小明");
        click(forgot, R.id.userTvVerifyQuestionNext);
    }

    private static boolean newPasswordPageShown(Activity forgot) {
        View page = forgot.findViewById(R.id.userForgotPasswordFinish);
        // False both when the finish button is absent and when it or any ancestor is hidden,
        // because isShown checks the whole chain.
        return page != null && page.isShown();
    }

    private static void setNewPassword(Activity forgot, String password) {
        type(forgot, R.id.userEtPassword, password);
        type(forgot, R.id.userEtPasswordAgain, password);
        click(forgot, R.id.userForgotPasswordFinish);
    }

    @Test
    public void forgotPasswordWithSecurityQuestions() throws Exception {
        Activity forgot = openQuestions();
        answer(forgot, "杭州");
        assertTrue(waitFor(() -> newPasswordPageShown(forgot), 30000));

        setNewPassword(forgot, "Autumn2025");

        // A finishing activity marks a successful reset; the toast and the two login checks then
        // confirm that the backend switched to the new password.
        assertTrue(waitFor(forgot::isFinishing, 30000));
        assertTrue(toastContains("密码设置成功"));
        assertTrue(loginAccepted(STUDENT, "Autumn2025"));
        assertFalse(loginAccepted(STUDENT, STUDENT_PASSWORD));
    }

    /** The tablet turned on the new password page: the page stays, and back returns to the questions. */
    @Test
    public void turnedScreenKeepsTheWayBack() throws Exception {
        answer(openQuestions(), "杭州");
        // lastFollowed holds the controller of the most recently followed activity, which is the
        // forgot-password screen here.
        assertTrue(waitFor(() -> newPasswordPageShown(LauncherStart.lastFollowed.get()), 30000));

        // Recreating through the controller simulates the turned screen and returns a new
        // instance, which all later checks use.
        Activity forgot = LauncherStart.lastFollowed.recreate().get();
        assertTrue(newPasswordPageShown(forgot));
        ViewGroup toolbar = forgot.findViewById(R.id.userForgotPasswordToolbar);
        // Clicking every ImageButton child presses the toolbar's navigation button without needing
        // its id.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // Back has to return to the questions page rather than close the screen.
        assertTrue("back skipped the questions", waitFor(() -> forgot.findViewById(R.id.userTvQuestion1).isShown(), 5000));
    }

    @Test
    public void wrongAnswerIsRefused() throws Exception {
        Activity forgot = openQuestions();
        answer(forgot, "北京");

        assertTrue(waitFor(() -> toastContains("密保问题答案错误"), 30000));
        // After a refused answer the flow must stay on the questions.
        assertFalse(newPasswordPageShown(forgot));
    }

    @Test
    public void expiredCodeIsRefused() throws Exception {
        Activity forgot = openQuestions();
        answer(forgot, "杭州");
        assertTrue(waitFor(() -> newPasswordPageShown(forgot), 30000));
        // Ages the codes the backend has issued, so the code obtained in the question step is
        // expired when the new password is sent.
        UserCentreApi.ageCodes(backend);

        setNewPassword(forgot, "Autumn2025");

        assertTrue(waitFor(() -> toastContains("验证码已过期"), 30000));
        assertFalse(forgot.isFinishing());
        // The screen stays open and the old password still logs in, so nothing was changed.
        assertTrue(loginAccepted(STUDENT, STUDENT_PASSWORD));
    }

    @Test
    public void shortNewPasswordIsRefusedBeforeAnyRequest() throws Exception {
        UserCenterActivity centre = openUserCentre(STUDENT, STUDENT_PASSWORD);
        Activity modify = clickAndFollow(centre, R.id.flChangePassword);
        type(modify, R.id.etOldPassword, STUDENT_PASSWORD);
        // "Ab12" has four characters, below the eight that the expected toast demands.
        type(modify, R.id.etNewPassword, "Ab12");
        type(modify, R.id.etNewPasswordAgain, "Ab12");
        click(modify, R.id.tvFinish);
        // The condition is never true, so this only waits the full 500 ms for the toast; the
        // return value is ignored.
        waitFor(() -> false, 500);

        assertTrue(toastContains("密码长度应为8-18位"));
        // The old password still logs in, so the short password did not replace it.
        assertTrue(loginAccepted(STUDENT, STUDENT_PASSWORD));
    }

    @Test
    public void wrongOldPasswordIsRefused() throws Exception {
        UserCenterActivity centre = openUserCentre(STUDENT, STUDENT_PASSWORD);
        Activity modify = clickAndFollow(centre, R.id.flChangePassword);
        type(modify, R.id.etOldPassword, "Winter2020");
        type(modify, R.id.etNewPassword, "Summer2025");
        type(modify, R.id.etNewPasswordAgain, "Summer2025");
        click(modify, R.id.tvFinish);

        assertTrue(waitFor(() -> toastContains("原密码不正确"), 30000));
        // The refused change must leave the new password unusable for login.
        assertFalse(loginAccepted(STUDENT, "Summer2025"));
    }
}
