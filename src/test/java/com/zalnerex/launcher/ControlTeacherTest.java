/*
 * Drives the teacher's class-control screens by clicks, time pickers and followNextActivity. It
 * reads outcomes either from the views or straight from the backend over HTTP. openClass waits for
 * the class-choice popup, chooses a class and returns only once the curfew text is filled, so
 * every test starts from a loaded class. Periods are made either through the setting screen or by
 * REST in addPeriod, and periodOpen fetches class 3001's game period from the backend to check
 * whether its status is 1.
 */
package com.zalnerex.launcher;

import static com.zalnerex.launcher.LauncherStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.google.gson.JsonObject;
import com.zalnerex.launcher.common.util.ext.ViewModelFactoryKt;
import com.zalnerex.launcher.control.ControlViewModel;
import com.zalnerex.launcher.control.conflict.ChoiceStudentActivity;
import com.zalnerex.launcher.control.setting.ControlSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The teacher's class control, from the program's start: log in as the teacher, open class control by its route
 * and work on a class against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ControlTeacherTest extends ControlTestBase {
    /**
     * These are compared with the toolbar title, so they have to equal the class names the backend
     * returns for the teacher.
     */
    private static final String CLASS_1 = "Grade 7 Class 1";
    private static final String CLASS_2 = "Grade 7 Class 2";

    private Activity openClass(String className) throws Exception {
        Activity control = openControl(login(TEACHER, TEACHER_PASSWORD));
        // The result is not asserted: if no popup appears, the only cost is the ten-second wait
        // before chooseClass runs anyway.
        waitFor(() -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 10000);
        chooseClass(control, className);
        TextView curfew = control.findViewById(R.id.controlCurfewTime);
        // An empty curfew text means the chosen class's detail has not arrived yet; callers read
        // the screen's other views only after this.
        assertTrue("class detail loaded", waitFor(() -> curfew.getText().length() > 0, 10000));
        return control;
    }

    /** The teacher's two classes are offered; the chosen one's control detail shows. */
    @Test
    public void classControlShowsTheChosenClass() throws Exception {
        Activity control = openClass(CLASS_2);
        assertEquals(CLASS_2, ((TextView) control.findViewById(R.id.controlToolbarTitle)).getText().toString());
        // nothing set yet: the default curfew, long-term control off
        assertEquals("22:30 - 06:00", ((TextView) control.findViewById(R.id.controlCurfewTime)).getText().toString());
        // Long-term control off is shown by GONE, not INVISIBLE, so the list takes no space.
        assertEquals(View.GONE, control.findViewById(R.id.controlPeriodRecyclerView).getVisibility());
    }

    /** A curfew across midnight is stored for the class and shows again when the screen is reopened. */
    @Test
    public void curfewAcrossMidnightIsStored() throws Exception {
        Activity control = openClass(CLASS_1);
        control.findViewById(R.id.controlCurfewTime).performClick();
        Dialog picker = dialogWith(R.id.timePickerSure);
        // The end, 07:00, is earlier than the begin, 21:00, which makes the curfew cross midnight.
        pickTime(picker, 21, 0, 7, 0);
        TextView curfew = control.findViewById(R.id.controlCurfewTime);
        assertTrue(waitFor(() -> "21:00 - 07:00".equals(curfew.getText().toString()), 10000));

        control.finish();
        // The screen is reopened from the finished activity. The title check below shows that the
        // last chosen class was kept and restored without calling chooseClass again.
        Activity again = openControl(control);
        TextView curfewAgain = again.findViewById(R.id.controlCurfewTime);
        // the class chosen last is chosen again
        assertTrue(waitFor(() -> "21:00 - 07:00".equals(curfewAgain.getText().toString()), 10000));
        assertEquals(CLASS_1, ((TextView) again.findViewById(R.id.controlToolbarTitle)).getText().toString());
    }

    /** Turning long-term control on lists the controlled apps; off hides them. */
    @Test
    public void longTermControlListsTheControlledApps() throws Exception {
        Activity control = openClass(CLASS_1);
        control.findViewById(R.id.controlPeriodStatus).performClick();
        RecyclerView apps = control.findViewById(R.id.controlPeriodRecyclerView);
        // Exactly two apps are expected; the Dictionary check below shows that not every installed
        // app is listed.
        assertTrue(waitFor(() -> apps.getVisibility() == View.VISIBLE && apps.getAdapter().getItemCount() == 2, 10000));
        // The RecyclerView creates its row views only when laid out, so findText would find
        // nothing before this.
        layout(apps);
        assertNotNull(findText(apps, "Block Game"));
        assertNotNull(findText(apps, "Video Player"));
        assertEquals(null, findText(apps, "Dictionary"));

        // a tap while the list still loads is ignored
        ControlViewModel model = ViewModelFactoryKt.obtainViewModel((FragmentActivity) control, ControlViewModel.class);
        // A click made while the model is still loading is ignored. Waiting for isLoading to turn
        // false makes the second click turn control off instead of being dropped.
        assertTrue(waitFor(() -> !model.isLoading(), 10000));
        control.findViewById(R.id.controlPeriodStatus).performClick();
        assertTrue(waitFor(() -> apps.getVisibility() == View.GONE, 10000));
    }

    /** Add, change and delete an app's periods; an overlapping period is refused; a period is switched. */
    @Test
    public void appPeriodsAddChangeDeleteAndSwitch() throws Exception {
        Activity periods = openGamePeriods();
        assertEquals("Block Game", ((TextView) periods.findViewById(R.id.controlAppPeriodToolbarTitle)).getText().toString());

        findText(periods.getWindow().getDecorView(), "课时设置").performClick();
        Activity setting = LauncherStart.followNextActivity(5000);
        RecyclerView list = setting.findViewById(R.id.controlAppPeriodSettingRecyclerView);

        findText(setting.getWindow().getDecorView(), "添加课时").performClick();
        // First period: 08:00 to 08:45.
        pickTime(dialogWith(R.id.timePickerSure), 8, 0, 8, 45);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 1, 10000));
        layout(list);
        assertNotNull(findText(list, "08:00 - 08:45"));

        // overlapping the first period
        findText(setting.getWindow().getDecorView(), "添加课时").performClick();
        // 08:30 to 09:00 shares 08:30 to 08:45 with the first period. The refusal is an
        // AlertDialog whose message contains 重叠, and the list must keep its single row.
        pickTime(dialogWith(R.id.timePickerSure), 8, 30, 9, 0);
        assertTrue("overlap refused", waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && String.valueOf(shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage()).contains("重叠"), 10000));
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(1, list.getAdapter().getItemCount());

        // change the period's times
        layout(list);
        // Tapping the centre of the row opens the picker in edit mode, titled 修改课时, rather than
        // adding a new period.
        list.findViewById(R.id.control_period_center_rl).performClick();
        Dialog modify = dialogWith(R.id.timePickerSure);
        assertEquals("修改课时", ((TextView) modify.findViewById(R.id.timePickerTitle)).getText().toString());
        pickTime(modify, 9, 0, 9, 45);
        assertTrue(waitFor(() -> {
            // The changed row is bound again after the update, so layout runs inside each poll.
            layout(list);
            return findText(list, "09:00 - 09:45") != null;
        }, 10000));

        // switch it off on the periods screen
        setting.finish();
        // Robolectric does not pass a finished activity's result back on its own, so receiveResult
        // delivers it to the periods screen. The asserts that follow expect that screen to show
        // the changed period.
        shadowOf(periods).receiveResult(setting.getIntent(), Activity.RESULT_CANCELED, null);
        RecyclerView statusList = periods.findViewById(R.id.controlAppPeriodRecyclerView);
        assertTrue(waitFor(() -> statusList.getAdapter().getItemCount() == 1, 10000));
        layout(statusList);
        // This screen writes the period without spaces around the dash, unlike the setting
        // screen's "09:00 - 09:45".
        assertNotNull(findText(statusList, "09:00-09:45"));
        statusList.findViewById(R.id.control_app_period_status).performClick();
        // The switch is checked on the backend: periodOpen turns false once the status is no
        // longer 1.
        assertTrue(waitFor(() -> !periodOpen(), 10000));

        // delete it on the setting screen: swipe the row open, then 删除
        Activity setting2 = openSetting(periods);
        RecyclerView list2 = setting2.findViewById(R.id.controlAppPeriodSettingRecyclerView);
        assertTrue(waitFor(() -> list2.getAdapter().getItemCount() == 1, 10000));
        layout(list2);
        ((SwipeLayout) list2.findViewById(R.id.control_period_swipe_layout)).open();
        // The delete view in the row's right part is clicked only after the swipe layout has been
        // opened.
        list2.findViewById(R.id.control_period_right_ll).performClick();
        assertTrue(waitFor(() -> list2.getAdapter().getItemCount() == 0, 10000));
    }

    /**
     * Switching a period on that overlaps an open period of the same app in another class of one of the
     * class's students lists that student; 确定 switches it on all the same.
     */
    @Test
    public void conflictingPeriodIsListedThenSwitchedOn() throws Exception {
        String token = teacherToken();
        long eight = 1767571200000L; // 08:00 in UTC+8
        // Class 3002 gets an open period of the game. Class 3001 gets the same 45 minutes and is
        // then set to status 2 through the v2 PUT, so periodOpen reads it as not open.
        addPeriod(token, 3002, eight, eight + 45 * 60 * 1000);
        JsonObject period = addPeriod(token, 3001, eight, eight + 45 * 60 * 1000);
        period.addProperty("status", 2);
        // The period's id and body come from the POST's answer; the changed status is the only
        // field the test edits.
        call("PUT", "/api/v2/forbidden/periods/" + period.get("id").getAsLong(), period, token);

        Activity periods = openGamePeriods();
        RecyclerView statusList = periods.findViewById(R.id.controlAppPeriodRecyclerView);
        assertTrue(waitFor(() -> statusList.getAdapter().getItemCount() == 1, 10000));
        layout(statusList);
        // Switching 3001's period on now overlaps 3002's open one, so a conflict dialog with a 确定
        // button appears instead of an immediate change.
        statusList.findViewById(R.id.control_app_period_status).performClick();

        Dialog conflict = dialogWith(R.id.tvSure);
        assertNotNull("the student of both classes is listed", findText(layout(conflict.findViewById(R.id.rvContent)), "stu2024002"));
        // Until 确定 is pressed, the backend still holds the period as not open.
        assertFalse(periodOpen());
        conflict.findViewById(R.id.tvSure).performClick();
        assertTrue(waitFor(this::periodOpen, 10000));
    }

    /**
     * Returns the created period as the backend answers it, so a caller can reuse it as a PUT
     * body, as the conflict test does.
     */
    private JsonObject addPeriod(String token, long classId, long begin, long end) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("classId", classId);
        body.addProperty("packageName", GAME);
        body.addProperty("beginTime", begin);
        body.addProperty("endTime", end);
        return call("POST", "/api/v1/forbidden/periods", body, token);
    }

    /** Class 1 with long-term control on, then Block Game's periods screen. */
    private Activity openGamePeriods() throws Exception {
        Activity control = openClass(CLASS_1);
        control.findViewById(R.id.controlPeriodStatus).performClick();
        RecyclerView apps = control.findViewById(R.id.controlPeriodRecyclerView);
        assertTrue(waitFor(() -> apps.getAdapter() != null && apps.getAdapter().getItemCount() == 2, 10000));
        layout(apps);
        ((View) findText(apps, "Block Game").getParent().getParent()).performClick();
        Activity periods = LauncherStart.followNextActivity(5000);
        return periods;
    }

    private Activity openSetting(Activity periods) throws ClassNotFoundException {
        findText(periods.getWindow().getDecorView(), "课时设置").performClick();
        return LauncherStart.followNextActivity(5000);
    }

    /** The status of the class's only period of the game, as the backend holds it. */
    private boolean periodOpen() {
        // Reads only the first element of the array, so it expects class 3001 to have exactly one
        // period for the game; an empty array throws and ends up wrapped below.
        try {
            String token = teacherToken();
            okhttp3.Request request = new okhttp3.Request.Builder()
                    .url(url("/api/v1/forbidden/periods?classId=3001&packageName=" + GAME))
                    .header("Authorization", "Bearer " + token).build();
            try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
                return new com.google.gson.JsonParser().parse(response.body().string()).getAsJsonArray()
                        .get(0).getAsJsonObject().get("status").getAsInt() == 1;
            }
        } catch (Exception e) {
            // Checked exceptions are wrapped so the method fits a waitFor condition such as
            // this::periodOpen.
            throw new IllegalStateException(e);
        }
    }

    /** The class's control plan is chosen; the plan in use is checked. */
    @Test
    public void controlPlanIsChosen() throws Exception {
        Activity control = openClass(CLASS_1);
        // The plan screen is opened directly for class 3001 instead of through a click on the
        // class screen.
        ControlSettingActivity.startActivity(control, 3001L);
        Activity setting = LauncherStart.followNextActivity(5000);
        RecyclerView plans = setting.findViewById(R.id.controlSettingModeList);
        assertTrue(waitFor(() -> plans.getAdapter() != null && plans.getAdapter().getItemCount() == 2, 10000));
        layout(plans);
        // The 考试模式 row's checkbox starts unchecked; the row is found afresh in each poll below
        // because binding may replace its views.
        View exam = (View) findText(plans, "考试模式").getParent().getParent();
        assertFalse(((CheckBox) exam.findViewById(R.id.controlModeStatus)).isChecked());
        exam.performClick();
        assertTrue(waitFor(() -> {
            layout(plans);
            View row = (View) findText(plans, "考试模式").getParent().getParent();
            return ((CheckBox) row.findViewById(R.id.controlModeStatus)).isChecked();
        }, 10000));
        // the class screen names the plan in use
        TextView mode = control.findViewById(R.id.controlTvControlMode);
        // The class screen names the plan in use between 「 and 」.
        assertTrue(waitFor(() -> mode.getText().toString().contains("「考试模式」"), 10000));
    }

    /** The class's students, filtered by name; one student's control detail. */
    @Test
    public void studentsOfAClassAndOneStudentsControl() throws Exception {
        Activity control = openClass(CLASS_1);
        ChoiceStudentActivity.Companion.skipToThis(control, 3001L);
        Activity students = LauncherStart.followNextActivity(5000);
        RecyclerView list = students.findViewById(R.id.rvStuList);
        // Class 3001 is expected to hold two students before any filter is typed.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 10000));

        ((EditText) students.findViewById(R.id.etFilter)).setText("nobody");
        // A filter that matches no one shows the not-found message instead of an empty list alone.
        assertTrue(waitFor(() -> shows(students, "抱歉，没有搜索到该同学。"), 5000));
        ((EditText) students.findViewById(R.id.etFilter)).setText("stu2024001");
        // A matching id leaves one row and hides the not-found view again.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 1
                && students.findViewById(R.id.controlFlFindNothing).getVisibility() == View.GONE, 5000));

        layout(list);
        ((View) findText(list, STUDENT)).performClick();
        Activity detail = LauncherStart.followNextActivity(5000);
        assertEquals(STUDENT, ((TextView) detail.findViewById(R.id.controlToolbarTitle)).getText().toString());
        // The student's detail screen must show both the long-term control and the night-ban
        // section labels.
        assertTrue(waitFor(() -> shows(detail, "长期管控") && shows(detail, "夜间禁用"), 10000));
    }
}
