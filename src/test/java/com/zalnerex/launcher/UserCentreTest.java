/*
 * Tests the user centre's entries: the notice, the avatar, the password change, about and the app
 * list, the message centre, completing the account, and the survey check. All tests except the
 * last log in through openUserCentre from UserCentreTestBase, which also supplies the backend and
 * the accounts. The last test opens WakeupActivity without logging in. Screens that a click starts
 * are either followed into live activities or read as intents with nextStartedIntent. Results that
 * come from the backend are polled with waitFor under a time limit.
 */
package com.zalnerex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;

import com.zalnerex.launcher.applock.verifyuser.VerifyUserActivity;
import com.zalnerex.launcher.common.cache.SessionData;
import com.zalnerex.launcher.common.model.ModelFactory;
import com.zalnerex.launcher.library.advert.AdvertEntity;
import com.zalnerex.launcher.library.advert.ui.impl.AdvertActivity;
import com.zalnerex.launcher.library.usercenter.ui.AboutActivity;
import com.zalnerex.launcher.library.usercenter.ui.ApplicationActivity;
import com.zalnerex.launcher.library.usercenter.ui.ChoiceAvatarDialogFragment;
import com.zalnerex.launcher.library.usercenter.ui.DirectionActivity;
import com.zalnerex.launcher.library.usercenter.ui.ModifyPwdActivity;
import com.zalnerex.launcher.library.usercenter.ui.UserCenterActivity;
import com.zalnerex.launcher.common.data.entity.MessageEntity;
import com.zalnerex.launcher.usercenter.message.MessageListAdapter;
import com.zalnerex.launcher.usercenter.message.MessageLocalDataSource;
import com.zalnerex.launcher.usercenter.message.ui.MessageCenterActivity;
import com.zalnerex.launcher.usercenter.message.ui.MessageDetailActivity;
import com.zaze.utils.JsonUtil;
import com.zaze.utils.ZCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The user centre's jobs, each from the program's start (login) against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest extends UserCentreTestBase {

    @Test
    public void userCentreShowsUserAndTheSchoolsNotice() throws Exception {
        UserCenterActivity centre = openUserCentre(STUDENT, STUDENT_PASSWORD);

        // The centre must show the account name and the school together with the role.
        assertTrue(LauncherStart.visibleTexts(centre).contains(STUDENT));
        assertTrue(LauncherStart.visibleTexts(centre).contains("Example Experimental School 学生"));
        // The notice entry turns visible only after the note arrives, so the test polls for up to
        // 10 s.
        assertTrue("the note arrives", waitFor(() -> centre.findViewById(R.id.flDirction).getVisibility() == View.VISIBLE, 10000));
        // On this device the system-update entry has to stay hidden.
        assertEquals("no Huawei update entry on this device", View.GONE, centre.findViewById(R.id.flSystemUpdate).getVisibility());
    }

    @Test
    public void userNoticeOpensWithTheNote() throws Exception {
        UserCenterActivity centre = openUserCentre(STUDENT, STUDENT_PASSWORD);
        // Waits for the note as the previous test does, because the entry is only useful once the
        // note is there.
        waitFor(() -> centre.findViewById(R.id.flDirction).getVisibility() == View.VISIBLE, 10000);

        Activity notice = clickAndFollow(centre, R.id.flDirction);

        assertTrue(notice instanceof DirectionActivity);
        assertFalse(notice.isFinishing());
        // The note reaches DirectionActivity as its "content" extra.
        assertTrue(notice.getIntent().getStringExtra("content").contains("平板仅供学习使用"));
        assertTrue(LauncherStart.visibleTexts(notice).contains("用户须知"));
    }

    @Test
    public void teacherChangesAvatar() throws Exception {
        UserCenterActivity centre = openUserCentre(TEACHER, TEACHER_PASSWORD);
        chooseAvatar(centre, 1);

        // For a teacher the stored avatar path is the chosen picture's own address, with no upload
        // step.
        assertTrue("stored and shown", waitFor(() -> "http://files.example/avatars/dog.png".equals(
                ModelFactory.getAccountModel().getLatelyAccount().getAvatarPath()), 10000));
        // The dialog is found by its class's simple name, so null here means it was removed.
        assertTrue("the dialog closes", waitFor(() -> centre.getSupportFragmentManager()
                .findFragmentByTag(ChoiceAvatarDialogFragment.class.getSimpleName()) == null, 5000));
    }

    /**
     * A student's avatar is the chosen picture with the name on it, made on the tablet and uploaded to the file server
     * (files.example, this machine through the JVM's proxy setting) before it is set; the user centre then shows it.
     */
    @Test
    public void studentAvatarIsComposedAndUploaded() throws Exception {
        // These JVM-wide proxy settings send HTTP requests for the file server host to the
        // backend's port on this machine; the finally block clears them so later tests do not use
        // the proxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
        try {
            UserCenterActivity centre = openUserCentre(STUDENT, STUDENT_PASSWORD);
            chooseAvatar(centre, 1);

            // String.valueOf turns a missing path into "null", so the check stays false instead of
            // throwing until the upload's address is stored.
            assertTrue("uploaded and set", waitFor(() -> String.valueOf(ModelFactory.getAccountModel().getLatelyAccount()
                    .getAvatarPath()).startsWith("http://files.example/XHFileServer/files/CA106002/launcher/"), 20000));
            // the default avatar is a shape; a bitmap is the uploaded picture, loaded from the URL the upload answered
            ImageView avatar = centre.findViewById(R.id.iVavatar);
            // The check polls because the picture is loaded from the uploaded address after the
            // path is set.
            assertTrue("shown", waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable, 10000));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    /** Opens the avatar choices from the user centre, picks the one at position and confirms. */
    private static void chooseAvatar(UserCenterActivity centre, int position) {
        // Clicking the avatar adds ChoiceAvatarDialogFragment, tagged with its simple class name.
        centre.findViewById(R.id.iVavatar).performClick();
        assertTrue(waitFor(() -> centre.getSupportFragmentManager()
                .findFragmentByTag(ChoiceAvatarDialogFragment.class.getSimpleName()) != null, 10000));
        DialogFragment dialog = (DialogFragment) centre.getSupportFragmentManager()
                .findFragmentByTag(ChoiceAvatarDialogFragment.class.getSimpleName());
        RecyclerView list = dialog.getView().findViewById(R.id.rvAvatarList);
        // A RecyclerView has no children until it is measured and laid out; without this,
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // Three choices, so valid positions are 0 to 2.
        assertEquals(3, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // tvTrue confirms the choice that was just clicked.
        dialog.getView().findViewById(R.id.tvTrue).performClick();
    }

    @Test
    public void modifiedPasswordIsTheOneTheNextLoginNeeds() throws Exception {
        UserCenterActivity centre = openUserCentre(STUDENT, STUDENT_PASSWORD);
        Activity modify = clickAndFollow(centre, R.id.flChangePassword);
        assertTrue(modify instanceof ModifyPwdActivity);

        type(modify, R.id.etOldPassword, STUDENT_PASSWORD);
        type(modify, R.id.etNewPassword, "Summer2025");
        type(modify, R.id.etNewPasswordAgain, "Summer2025");
        modify.findViewById(R.id.tvFinish).performClick();

        Intent next = nextStartedIntent(10000);
        assertNotNull("logged out to home", next);
        // A started intent whose "logout" extra is true shows that the change logged the user out
        // to home.
        assertTrue(next.getBooleanExtra("logout", false));
        assertFalse(loginAccepted(STUDENT, STUDENT_PASSWORD));
        // The backend must now accept only the new password.
        assertTrue(loginAccepted(STUDENT, "Summer2025"));
    }

    @Test
    public void aboutAndAppList() throws Exception {
        UserCenterActivity centre = openUserCentre(STUDENT, STUDENT_PASSWORD);

        Activity about = clickAndFollow(centre, R.id.flAboutUs);
        assertTrue(about instanceof AboutActivity);
        // The texts are joined so the label is found even if it shares a view with the version
        // number.
        assertTrue(String.join("|", LauncherStart.visibleTexts(about)).contains("版本号："));

        // A plain click followed by reading the started intent, after which the test builds
        // ApplicationActivity from that intent itself.
        click(centre, R.id.flApp);
        Intent started = nextStartedIntent(10000);
        assertEquals(ApplicationActivity.class.getName(), started.getComponent().getClassName());
        Activity apps = Robolectric.buildActivity(ApplicationActivity.class, started).setup().get();
        assertTrue(LauncherStart.visibleTexts(apps).contains("应用管理"));
    }

    @Test
    public void messageCentreAndDetailKeepReadState() throws Exception {
        UserCenterActivity centre = openUserCentre(STUDENT, STUDENT_PASSWORD);
        Activity messages = clickAndFollow(centre, R.id.flMessageCenter);
        assertTrue(messages instanceof MessageCenterActivity);
        RecyclerView list = messages.findViewById(R.id.rvMessage);
        // The list fills asynchronously from the backend with two messages.
        assertTrue("messages from the stand-in", waitFor(() -> list.getAdapter().getItemCount() == 2, 10000));
        list.measure(0, 0);
        // Laying out 2000 pixels in height gives both rows a view holder.
        list.layout(0, 0, 1000, 2000);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // Keeps the entity behind row 0 so its read state can be checked by id later.
        MessageEntity clicked = ((MessageListAdapter) list.getAdapter()).getDataList().get(0);
        // A visible red point marks the message as unread.
        assertEquals(View.VISIBLE, first.findViewById(R.id.ivRedPoint).getVisibility());

        first.performClick();
        Activity detail = LauncherStart.followNextActivity(10000);
        assertTrue(detail instanceof MessageDetailActivity);
        assertTrue(waitFor(() -> LauncherStart.visibleTexts(detail).contains(clicked.getTitle()), 10000));
        detail.onBackPressed();

        // Viewing the detail must store read status 1 in the local message source.
        assertTrue("read state kept", waitFor(() -> new MessageLocalDataSource().getMessage(clicked.getId()).getReadStatus() == 1, 10000));
        // Opens a new message centre from the same user centre to check the state on a second
        // visit.
        Activity again = clickAndFollow(centre, R.id.flMessageCenter);
        RecyclerView listAgain = again.findViewById(R.id.rvMessage);
        assertTrue("read state kept on the next visit", waitFor(() -> {
            // The row is searched for by id because the list order on the second visit is not
            // relied on; the check returns false until both rows are loaded and that row's red
            // point is GONE.
            if (listAgain.getAdapter().getItemCount() != 2) {
                return false;
            }
            listAgain.measure(0, 0);
            listAgain.layout(0, 0, 1000, 2000);
            java.util.List<MessageEntity> shown = ((MessageListAdapter) listAgain.getAdapter()).getDataList();
            for (int i = 0; i < shown.size(); i++) {
                if (clicked.getId().equals(shown.get(i).getId())) {
                    return listAgain.findViewHolderForAdapterPosition(i).itemView
                            .findViewById(R.id.ivRedPoint).getVisibility() == View.GONE;
                }
            }
            return false;
        }, 10000));
        // Polls until the unread count in MessageManager settles at 1.
        assertTrue(waitFor(() -> Integer.valueOf(1).equals(
                com.zalnerex.launcher.usercenter.message.MessageManager.getMessageRedCount().getValue()), 5000));
    }

    /**
     * A student whose information is not completed completes it with security questions; after the next login
     * 补全信息 answers that it is completed, and 应用锁 opens the account check.
     */
    @Test
    public void studentCompletesAccountWithSecurityQuestions() throws Exception {
        // An account whose information is not completed yet, logged in with its starting password.
        UserCenterActivity centre = openUserCentre("stu2024003", "Newcomer2024");
        Activity replenish = clickAndFollow(centre, R.id.flReplenishUserInfo);
        type(replenish, R.id.etNewPassword, "Spring2025");
        type(replenish, R.id.etNewPasswordAgain, "Spring2025");
        // Finishing the new-password step leads on to the security-question screen.
        Activity questions = clickAndFollow(replenish, R.id.tvFinish);
        assertNotNull(questions);

        // Index i pairs each question row with its answer field.
        int[] rows = {R.id.rlQuestion1, R.id.rlQuestion2, R.id.rlQuestion3};
        int[] answers = {R.id.tvAnswer1, R.id.tvAnswer2, R.id.tvAnswer3};
        for (int i = 0; i < 3; i++) {
            // Each row opens a popup list of questions; the first option is chosen, and the idle
            // applies the choice before the answer is typed.
            questions.findViewById(rows[i]).performClick();
            assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                    && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing(), 5000));
            RecyclerView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                    .getContentView().findViewById(R.id.security_question_list);
            options.measure(0, 0);
            options.layout(0, 0, 1000, 2000);
            options.findViewHolderForAdapterPosition(0).itemView.performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // The answers typed are "答案0", "答案1" and "答案2".
            type(questions, answers[i], "答案" + i);
        }
        questions.findViewById(R.id.tvFinish).performClick();
        assertTrue(waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null, 5000));
        // Submitting asks for confirmation in a dialog, and dialog_sure_btn confirms it.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure_btn).performClick();

        Intent next = nextStartedIntent(10000);
        assertNotNull("logged out to home", next);
        assertTrue(next.getBooleanExtra("logout", false));
        // Logging in with the password set during completion proves that it was stored.
        centre = openUserCentre("stu2024003", "Spring2025");
        click(centre, R.id.flReplenishUserInfo);
        // A completed account answers with a toast instead of opening the completion screen.
        assertTrue(toastContains("信息已补全"));
        assertEquals(VerifyUserActivity.class, clickAndFollow(centre, R.id.flAppLock).getClass());
        AtomicReference<String> stored = new AtomicReference<>();
        // Reads the stored questions back through the user model; the callback receives the
        // backend's raw answer as a string.
        ModelFactory.getUserModel().reqSecurityQuestions("stu2024003", new ZCallback<String>() {
            @Override
            public void onNext(String s) {
                stored.set(s);
            }
        });
        assertTrue(waitFor(() -> stored.get() != null, 10000));
        // The stored questions must include this one.
        assertTrue(stored.get().contains("你父亲的姓名是？"));
    }

    @Test
    public void surveyCheckOpensTheSurveyPage() throws Exception {
        openUserCentre(STUDENT, STUDENT_PASSWORD);
        AtomicReference<String> answer = new AtomicReference<>();
        ModelFactory.getSystemModel().requestCheckSurvey(new ZCallback<String>() {
            @Override
            public void onNext(String s) {
                answer.set(s);
            }
        });
        assertTrue(waitFor(() -> answer.get() != null, 10000));
        // The survey answer parses into an AdvertEntity that has exactly one entry.
        AdvertEntity entity = JsonUtil.parseJson(answer.get(), AdvertEntity.class);
        assertEquals(1, entity.getTotal());

        // A bare Activity serves only as the context that starts AdvertActivity.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        AdvertActivity.start(home, entity);
        Activity advert = LauncherStart.followNextActivity(5000);
        assertTrue(advert instanceof AdvertActivity);
        WebView page = advert.findViewById(R.id.advert_web_view);
        // The web view must load the survey page taken from the entity.
        assertEquals("http://survey.gamma.example/s/2024-term1", shadowOf(page).getLastLoadedUrl());

        // a picture of the page that fails to load leaves the page shown
        shadowOf(page).getWebViewClient().onReceivedError(page, new WebResourceRequest() {
            // A request that is not for the main frame stands for a subresource of the page.
            @Override public Uri getUrl() { return Uri.parse("http://survey.gamma.example/s/logo.png"); }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        }, null);
        // The unchanged last loaded URL shows that the error handler loaded nothing in the page's
        // place.
        assertEquals("http://survey.gamma.example/s/2024-term1", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void wakeupOpensWithoutUi() {
        // Started directly with nobody logged in.
        Activity wakeup = Robolectric.buildActivity(com.xh.open.WakeupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.xh.open.WakeupActivity.class)).setup().get();
        assertFalse(wakeup.isFinishing());
        assertTrue(LauncherStart.visibleTexts(wakeup).isEmpty());
        // The activity stays open, shows no text and does not log anyone in.
        assertFalse(SessionData.isLogin());
    }
}
