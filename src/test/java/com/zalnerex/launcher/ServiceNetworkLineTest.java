package com.zalnerex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalnerex.backend.SchoolBackend;
import com.zalnerex.launcher.cache.net.NetworkLineConfig;
import com.zalnerex.launcher.common.cache.SessionData;
import com.zalnerex.launcher.common.config.Configuration;
import com.zalnerex.launcher.common.config.Permission;
import com.zalnerex.launcher.component.ext.ViewExt;
import com.zalnerex.launcher.config.ConfigActivity;
import com.zalnerex.launcher.config.NetworkLineActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;

/**
 * Jobs "network line" and "environment and permission bits": the line saved on NetworkLineActivity is stored in
 * network_line and the next start loads it and logs in through it; a permission checkbox of ConfigActivity changes the stored
 * permission.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceNetworkLineTest {
    private SchoolBackend backend;
    private SchoolBackend other;

    @Before
    public void setUp() throws Exception {
        backend = LauncherStart.startBackend();
        other = new SchoolBackend(Paths.get(SchoolBackend.DEFAULT_SEED));
        other.start(0);
    }

    @After
    public void tearDown() {
        backend.stop();
        other.stop();
    }

    @Test
    public void savedLineIsUsedOnNextStart() throws Exception {
        String url = "http://127.0.0.1:" + other.getPort();
        Activity screen = Robolectric.buildActivity(NetworkLineActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout selected = screen.findViewById(R.id.networkLineSelectedLayout);
        assertEquals(2, selected.getChildCount());
        ((EditText) selected.getChildAt(0).findViewById(R.id.networkLineAddress)).setText(url);
        ((EditText) selected.getChildAt(1).findViewById(R.id.networkLineAddress)).setText(url);
        screen.findViewById(R.id.networkLineSaveBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(url, NetworkLineConfig.INSTANCE.getCustomLauncherUrl());
        assertEquals(url, NetworkLineConfig.INSTANCE.getCustomMicroUrl());
        ViewExt.INSTANCE.setLastClickTime(0L); // the save click must not swallow the login click
        // the student's device is not signed for yet: login stays on its screen with the agreement
        LauncherStart.loginAs("stu2024001", "Student2024");
        assertEquals(url, Configuration.getHttpUrlArray()[0]);
        // only the saved line knows this login: the first backend is on no line any more
        assertEquals(200001L, SessionData.getUserId());
    }

    @Test
    public void clearForgetsTheLine() {
        Activity screen = Robolectric.buildActivity(NetworkLineActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((CheckBox) screen.findViewById(R.id.networkLineRemoteCb)).setChecked(false);
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.networkLineSaveBtn).performClick();
        assertFalse(NetworkLineConfig.INSTANCE.isRemoteUrlEnable());

        ViewExt.INSTANCE.setLastClickTime(0L); // onClick drops a second click within 500 ms
        screen.findViewById(R.id.networkLineClearBtn).performClick();
        assertEquals("", NetworkLineConfig.INSTANCE.getCustomLauncherUrl());
        assertTrue(NetworkLineConfig.INSTANCE.isRemoteUrlEnable());
    }

    @Test
    public void permissionCheckboxChangesStoredPermission() {
        Activity screen = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.config_property_list);
        // lay out every row, also those below the screen
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        CheckBox upload = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.item_config_name_tv);
            if ("上传日志".contentEquals(name.getText())) {
                upload = list.getChildAt(i).findViewById(R.id.item_config_enable_cb);
            }
        }
        assertNotNull(upload);
        boolean before = upload.isChecked();
        assertEquals(before, Permission.checkPermission(512L));

        upload.performClick();

        assertEquals(!before, Permission.checkPermission(512L));
        upload.performClick();
        assertEquals(before, Permission.checkPermission(512L));

        // a tapped environment shows its name in white on the tinted segment, the one left in the tint on white
        RadioGroup environments = screen.findViewById(R.id.config_segment_group);
        RadioButton was = screen.findViewById(environments.getCheckedRadioButtonId());
        RadioButton tapped = (RadioButton) environments.getChildAt(environments.indexOfChild(was) == 0 ? 1 : 0);
        tapped.performClick();
        assertEquals(Color.WHITE, tapped.getCurrentTextColor());
        assertNotEquals(Color.WHITE, was.getCurrentTextColor());
    }
}
