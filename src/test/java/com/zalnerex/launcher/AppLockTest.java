package com.zalnerex.launcher;

import static com.zalnerex.launcher.LauncherStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnerex.launcher.applock.findpassword.VerifyFindPasswordAnswerActivity;
import com.zalnerex.launcher.applock.unlock.AppLockPasswordActivity;
import com.zalnerex.launcher.common.model.ModelFactory;
import com.zalnerex.launcher.common.util.AppLockUtil;
import com.zalnerex.launcher.component.ext.ViewExt;
import com.zalnerex.launcher.library.usercenter.ui.UserCenterActivity;
import com.zalnerex.launcher.router.Postcard;
import com.zalnerex.launcher.router.ZRouter;
import com.zalnerex.provider.core.db.CPVDAppData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/**
 * App lock, from the program's start: the student logs in, opens the user centre from home and takes its 应用锁
 * entry: set the PIN, verify it, open the lock list, recover the PIN; a locked app opens the PIN screen to unlock.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest extends AppLockSteps {
    private static final String PIN = "1357";

    @Before
    public void forgetEarlierPins() {
        // The lock files live on the sandbox's external storage, which outlives a test.
        new File(AppLockUtil.INSTANCE.getAPP_LOCKS_DIR() + "/password").delete();
        new File(AppLockUtil.INSTANCE.getAPP_LOCKS_DIR() + "200001").delete();
    }

    /** The account password is checked, then the PIN is typed twice on the PIN pad and stored. */
    @Test
    public void setPinTheFirstTime() throws Exception {
        Activity pin = verifyUser(userCentre());
        assertTrue(pin instanceof AppLockPasswordActivity);
        assertEquals("请设置4位应用锁密码", text(pin, R.id.tvHint));

        type(pin, PIN);
        assertEquals("请再次输入应用锁密码", text(pin, R.id.tvHint));
        type(pin, PIN);

        assertTrue(pin.isFinishing());
        assertTrue(AppLockUtil.isHadAppLock());
        assertTrue(CPVDAppData.getGlobalAppLockedStatus(200001L));
    }

    /** A wrong account password opens no PIN screen. */
    @Test
    public void wrongAccountPasswordIsRefused() throws Exception {
        Activity verify = appLock(userCentre());
        ((EditText) verify.findViewById(R.id.appEtPassword)).setText("Wrong2024");
        verify.findViewById(R.id.appTvVerify).performClick();

        assertEquals("用户名或密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        // home's own screens (a notice) may open meanwhile
        assertNull(nextStarted(i -> i.getComponent() != null && i.getComponent().getClassName().contains(".applock."), 1000));
    }

    /** A second entry that differs from the first sets no PIN and starts over. */
    @Test
    public void mismatchedSecondEntryStartsOver() throws Exception {
        Activity pin = verifyUser(userCentre());
        type(pin, PIN);
        type(pin, "2468");

        assertFalse(pin.isFinishing());
        assertEquals("两次输入的密码不一致，请重新设置", text(pin, R.id.tvErrorMessage));
        assertEquals("请设置4位应用锁密码", text(pin, R.id.tvHint));
        assertFalse(AppLockUtil.isHadAppLock());
    }

    /** With a PIN set, the user centre's check answers RESULT_OK for the right PIN, a wrong one is refused. */
    @Test
    public void verifyPinBeforeTheLockList() throws Exception {
        UserCenterActivity centre = userCentre();
        setPin(centre);

        Activity pin = appLock(centre);
        type(pin, "0000");
        assertEquals("密码错误，请重新输入", text(pin, R.id.tvErrorMessage));
        assertFalse(pin.isFinishing());

        type(pin, PIN);
        assertTrue(pin.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());
    }

    /**
     * Open a locked app: a wrong PIN keeps it locked, the right one lifts the lock and opens the app; the screen
     * going off locks again.
     */
    @Test
    public void lockedAppOpensWithTheRightPinAndLocksAgainAtScreenOff() throws Exception {
        UserCenterActivity home = userCentre();
        setPin(home);
        launchable("com.example.game");

        Activity pin = pinScreen(home, AppLockPasswordActivity.TYPE_UNLOCK, "com.example.game");
        type(pin, "0000");
        assertEquals("密码错误，请重新输入", text(pin, R.id.tvErrorMessage));
        assertTrue(CPVDAppData.getGlobalAppLockedStatus(200001L));

        type(pin, PIN);
        assertFalse(CPVDAppData.getGlobalAppLockedStatus(200001L));
        assertNotNull("the game is opened", nextStarted(i -> i.getComponent() != null
                && "com.example.game".equals(i.getComponent().getPackageName()), 5000));

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertTrue(waitFor(() -> CPVDAppData.getGlobalAppLockedStatus(200001L), 5000));
    }

    /** The forget link leads to the security questions; right answers let a new PIN replace the old one. */
    @Test
    public void forgottenPinIsReplacedAfterTheSecurityAnswers() throws Exception {
        UserCenterActivity centre = userCentre();
        setPin(centre);
        Activity pin = appLock(centre);

        pin.findViewById(R.id.tvForgetPassword).performClick();
        Activity answers = follow("VerifyFindPasswordAnswerActivity");
        assertTrue(answers instanceof VerifyFindPasswordAnswerActivity);
        assertTrue(waitFor(() -> "你的出生地是哪里？".equals(text(answers, R.id.tvQuestion1)), 10000));
        ((EditText) answers.findViewById(R.id.etAnswer1)).setText("杭州");
        ((EditText) answers.findViewById(R.id.etAnswer2)).setText("西游记");
        ((EditText) answers.findViewById(R.id.etAnswer3)).setText("小明");
        answers.findViewById(R.id.btnCommit).performClick();
        assertTrue(waitFor(answers::isFinishing, 10000));

        ShadowActivity.IntentForResult request = shadowOf(pin).getNextStartedActivityForResult();
        shadowOf(pin).receiveResult(request.intent, shadowOf(answers).getResultCode(), null);
        assertEquals("请设置4位应用锁密码", text(pin, R.id.tvHint));
        type(pin, "2468");
        type(pin, "2468");
        assertTrue(pin.isFinishing());

        Activity check = appLock(centre);
        type(check, "2468");
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
    }

    /**
     * After the PIN check the list shows the school's lockable apps that are on the device and in the user's
     * app list; a switch locks the app for this user, and the list shows it locked when opened again.
     */
    @Test
    public void lockListStoresTheChoicePerUser() throws Exception {
        publishApp("com.example.game", "Block Game");
        install("com.example.game", false);
        UserCenterActivity centre = userCentre();
        ModelFactory.getAppModel().requestUserAppList(0L).blockingFirst();
        setPin(centre);

        Activity list = lockList(centre);
        View row = row(list, 0);
        assertEquals("Block Game", ((TextView) row.findViewById(R.id.tvAppName)).getText().toString());
        assertFalse(row.findViewById(R.id.ivAppLockSwitch).isSelected());
        row.findViewById(R.id.ivAppLockSwitch).performClick();

        assertEquals("[com.example.game]", AppLockUtil.INSTANCE.readAppLockList().toString());
        assertTrue(new File(AppLockUtil.INSTANCE.getAPP_LOCKS_DIR() + "200001").exists());
        assertTrue(row(lockList(centre), 0).findViewById(R.id.ivAppLockSwitch).isSelected());
    }

    /** From the program's start to home, where the user name opens the user centre. */
    private UserCenterActivity userCentre() throws Exception {
        loginHome(STUDENT, STUDENT_PASSWORD).findViewById(R.id.homeUserName).performClick();
        return (UserCenterActivity) follow("library.usercenter.ui.UserCenterActivity");
    }

    /** The user centre's 应用锁 entry; returns the app-lock screen that it opens. */
    private static Activity appLock(UserCenterActivity centre) throws Exception {
        ViewExt.INSTANCE.setLastClickTime(0L);
        centre.findViewById(R.id.flAppLock).performClick();
        return follow(".applock.");
    }

    /** 应用锁 with a PIN set: the right PIN, then the list that the user centre opens on its result. */
    private static Activity lockList(UserCenterActivity centre) throws Exception {
        Activity pin = appLock(centre);
        type(pin, PIN);
        ShadowActivity.IntentForResult request = shadowOf(centre).getNextStartedActivityForResult();
        shadowOf(centre).receiveResult(request.intent, shadowOf(pin).getResultCode(), null);
        return follow("AppLockListActivity");
    }

    /** Creates the screen that the app started whose class name contains part. */
    private static Activity follow(String part) throws Exception {
        Intent next = nextStarted(i -> i.getComponent() != null && i.getComponent().getClassName().contains(part), 5000);
        assertNotNull("no screen " + part + " started", next);
        Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Opens a route as the user centre does and returns the screen it starts. */
    private static Activity route(Activity from, String path, Bundle extras) throws Exception {
        Postcard postcard = ZRouter.build(path);
        postcard.setExtras(extras);
        postcard.navigate(from);
        return follow(".applock.");
    }

    /** The first step of setting the PIN: the account password; returns the PIN screen. */
    private static Activity verifyUser(UserCenterActivity centre) throws Exception {
        Activity verify = appLock(centre);
        assertEquals(STUDENT, ((EditText) verify.findViewById(R.id.appEtAccount)).getText().toString());
        ((EditText) verify.findViewById(R.id.appEtPassword)).setText(STUDENT_PASSWORD);
        verify.findViewById(R.id.appTvVerify).performClick();
        return follow("AppLockPasswordActivity");
    }

    private static void setPin(UserCenterActivity centre) throws Exception {
        Activity pin = verifyUser(centre);
        type(pin, PIN);
        type(pin, PIN);
        assertTrue(AppLockUtil.isHadAppLock());
    }

    private static Activity pinScreen(Activity from, int type, String packageName) throws Exception {
        Bundle extras = new Bundle();
        extras.putInt("type", type);
        extras.putString("packageName", packageName);
        return route(from, "/application/applock/password", extras);
    }

    /** The list's row at the position, once the list has loaded. */
    private static View row(Activity list, int position) {
        RecyclerView rows = list.findViewById(R.id.rvAppLockList);
        assertTrue("list loaded", waitFor(() -> rows.getAdapter().getItemCount() > position, 10000));
        View decor = list.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the digits on the PIN pad's keyboard (1-9 in the first nine keys, 0 in the eleventh). */
    private static void type(Activity pin, String digits) {
        View decor = pin.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        RecyclerView keyboard = pin.findViewById(R.id.rvKeyboard);
        for (char digit : digits.toCharArray()) {
            int position = digit == '0' ? 10 : digit - '1';
            keyboard.findViewHolderForAdapterPosition(position).itemView.performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** An installed app with a launcher activity. */
    private static void launchable(String packageName) {
        install(packageName, false);
        ActivityInfo activityInfo = new ActivityInfo();
        activityInfo.packageName = packageName;
        activityInfo.name = packageName + ".MainActivity";
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = activityInfo;
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launcher, resolveInfo);
    }
}
