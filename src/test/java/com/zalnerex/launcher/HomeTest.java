package com.zalnerex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnerex.launcher.home.HomeActivity;
import com.zalnerex.launcher.library.usercenter.ui.UserCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * After the login, home shows the top bar and the pages of the user's apps (the stand-in's list, installed
 * apps with their icon and label) ending with the fixed tiles; the user name opens the user centre.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends HomeTestBase {

    @Test
    public void homeShowsTopBarAndAppPages() throws Exception {
        installed(MATH, 3, "Math Practice");
        HomeActivity home = loginHome(STUDENT, STUDENT_PASSWORD);

        View math = tile(home, "Math Practice");
        assertEquals(View.VISIBLE, math.getVisibility());
        tile(home, "Word Book");
        tile(home, "退出");
        List<String> texts = LauncherStart.visibleTexts(home);
        assertFalse("a student gets no control tile: " + texts, texts.contains("系统管控"));
        assertTrue(texts.toString(), texts.contains("Example Experimental School"));
        assertEquals(STUDENT, ((TextView) home.findViewById(R.id.homeUserName)).getText().toString());
        assertEquals("学生", ((TextView) home.findViewById(R.id.homeUserRoles)).getText().toString());
        assertNotNull("network state shown", ((ImageView) home.findViewById(R.id.homeNetStatus)).getDrawable());

        home.findViewById(R.id.homeUserName).performClick();
        Intent userCentre = nextStarted(i -> i.getComponent() != null
                && UserCenterActivity.class.getName().equals(i.getComponent().getClassName()), 5000);
        assertNotNull("the user name opens the user centre", userCentre);
    }

    /** A user without apps in the list gets the fixed tiles only: system control and log out for a teacher. */
    @Test
    public void emptyAppListShowsFixedTilesOnly() throws Exception {
        HomeActivity home = loginHome(TEACHER, TEACHER_PASSWORD);

        tile(home, "系统管控");
        tile(home, "退出");
        assertEquals("教师", ((TextView) home.findViewById(R.id.homeUserRoles)).getText().toString());
        assertEquals(0, ((android.support.v7.widget.RecyclerView) home.findViewById(R.id.appRecyclerView))
                .getAdapter().getItemCount() - 2);
    }
}
