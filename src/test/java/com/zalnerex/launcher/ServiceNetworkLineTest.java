package com.zalnerex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnerex.backend.SchoolBackend;
import com.zalnerex.launcher.cache.net.NetworkLineConfig;
import com.zalnerex.launcher.common.config.Configuration;
import com.zalnerex.launcher.common.config.Permission;
import com.zalnerex.launcher.config.ConfigActivity;
import com.zalnerex.launcher.config.NetworkLineActivity;
import com.zalnerex.launcher.user.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;

/**
 * Jobs "network line" and "environment and permission bits": the line saved on NetworkLineActivity is stored in
 * network_line and the next start loads it and logs in; a permission checkbox of ConfigActivity changes the stored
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
        Activity next = LauncherStart.loginAs("stu2024001", "Student2024");
        assertNotNull("login through the saved line opened nothing", next);
        assertFalse(next instanceof LoginActivity);
        assertEquals(url, Configuration.getHttpUrlArray()[0]);
    }

    @Test
    public void clearForgetsTheLine() {
        Activity screen = Robolectric.buildActivity(NetworkLineActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((CheckBox) screen.findViewById(R.id.networkLineRemoteCb)).setChecked(false);
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.networkLineSaveBtn).performClick();
        assertFalse(NetworkLineConfig.INSTANCE.isRemoteUrlEnable());

        screen.findViewById(R.id.networkLineClearBtn).performClick();
        assertEquals("", NetworkLineConfig.INSTANCE.getCustomLauncherUrl());
        assertTrue(NetworkLineConfig.INSTANCE.isRemoteUrlEnable());
    }

    @Test
    public void permissionCheckboxChangesStoredPermission() {
        Activity screen = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.config_property_list);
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
    }
}
