package com.zalnerex.launcher;

import static com.zalnerex.launcher.LauncherStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zalnerex.launcher.common.event.ReturnTopEvent;
import com.zalnerex.launcher.home.HomeActivity;
import com.zalnerex.launcher.usercenter.message.ui.MessageDetailActivity;
import com.zalnerex.platform.file.FileManager;
import com.zalnerex.provider.core.db.CPVDCacheData;
import com.zalnerex.provider.core.dto.CPVDCache;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Back on top with less free storage than the platform's minimum, home warns and offers to clean up; with
 * enough it stays quiet. The user's new messages from the stand-in light the red dot and pop up on home one by
 * one (a detail message opens its page, a text message shows its dialog).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeNoticeTest extends HomeTestBase {

    @Test
    public void storageFullWarningWhenBackOnTop() throws Exception {
        HomeActivity home = loginHome(TEACHER, TEACHER_PASSWORD);
        tile(home, "退出");
        minStorage(0);
        EventBus.getDefault().post(new ReturnTopEvent());
        waitFor(() -> true, 200);
        assertNull("enough space: no warning", shownDialogWith("存储空间不足"));

        minStorage(Long.MAX_VALUE / 2);
        EventBus.getDefault().post(new ReturnTopEvent());
        assertTrue(waitFor(() -> shownDialogWith("存储空间不足") != null, 5000));
        assertNotNull(viewWithText(shownDialogWith("存储空间不足").getWindow().getDecorView(), "立即清理"));
    }

    /** A dialog now showing with this text, or null. */
    private static Dialog shownDialogWith(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && viewWithText(dialog.getWindow().getDecorView(), text) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void newMessagesLightTheDotAndPopUp() throws Exception {
        HomeActivity home = loginHome(STUDENT, STUDENT_PASSWORD);
        assertTrue("red dot", waitFor(() -> home.findViewById(R.id.ivRedPoint).getVisibility() == View.VISIBLE, 15000));

        Intent detail = nextStarted(i -> i.getComponent() != null
                && MessageDetailActivity.class.getName().equals(i.getComponent().getClassName()), 15000);
        assertNotNull("the detail message opens its page", detail);
        ActivityController<MessageDetailActivity> shown = Robolectric.buildActivity(MessageDetailActivity.class, detail).setup();
        // a turn of the tablet keeps one message on the page
        MessageDetailActivity page = shown.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        int messages = 0;
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            messages += fragment.getId() == R.id.flContent ? 1 : 0;
        }
        assertEquals(1, messages);
        page.onBackPressed();

        assertTrue("the text message pops up", waitFor(() -> shownDialogWith("平台维护") != null, 5000));
    }

    private static void minStorage(long bytes) {
        CPVDCacheData.saveCache(RuntimeEnvironment.getApplication(),
                new CPVDCache(FileManager.getMinStorageSpaceKey(), String.valueOf(bytes)));
    }
}
