package com.zalnerex.launcher;

import static com.zalnerex.launcher.AppsTestSupport.call;
import static com.zalnerex.launcher.LauncherStart.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zalnerex.backend.SchoolBackend;
import com.zalnerex.launcher.common.resoure.ResourceUpdateManager;
import com.zalnerex.provider.constants.CPVDConstants;
import com.zalnerex.provider.core.db.CPVDCacheData;
import com.zalnerex.provider.core.db.CPVDRemoteConfig;
import com.zalnerex.provider.core.db.CPVDResourceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Job "Resource update polling": a newer resource version makes the launcher poll at once; each changed data code
 * of the school is announced to the apps and marked for reload, and codes of the wrong length are dropped; the
 * launcher's own configuration code makes it read the school's configuration items again.
 */
@RunWith(RobolectricTestRunner.class)
public class AppsResourceUpdateTest {
    private static final String CHANGED = "CA107001SB1010080004";
    private SchoolBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = LauncherStart.startBackend();
    }

    @After
    public void tearDown() {
        ResourceUpdateManager.stop();
        backend.stop();
    }

    @Test
    public void changedResourcesAreAnnouncedAndMarkedForReload() throws Exception {
        LauncherStart.loginAs("stu2024001", "Student2024");
        call(backend, "POST", "/api/v1/admin/resourceChanges", "{\"schoolId\": 1001, \"dataCode\": \"" + CHANGED + "\"}");
        call(backend, "POST", "/api/v1/admin/resourceChanges", "{\"schoolId\": 1001, \"dataCode\": \"SHORT\"}");
        // the school's configuration changed: its code makes the launcher read the configuration items again
        call(backend, "POST", "/api/v1/admin/resourceChanges", "{\"schoolId\": 1001, \"dataCode\": \"CA106002SA1060030001\"}");
        CPVDCacheData.removeCache(RuntimeEnvironment.getApplication(), CPVDRemoteConfig.KEY);

        ResourceUpdateManager.onReceiverMessage(Long.MAX_VALUE);

        assertTrue("the changed resource was not announced", waitFor(() -> announced().contains(CHANGED), 10000));
        // marked just after the broadcast, on the same thread
        assertTrue(waitFor(() -> CPVDResourceData.isApiNeedUpdate(CHANGED), 5000));
        assertFalse(announced().contains("SHORT"));
        assertTrue("configuration items read again", waitFor(() -> String.valueOf(CPVDCacheData.getCacheValue(
                RuntimeEnvironment.getApplication(), CPVDRemoteConfig.KEY)).contains("nightTheme"), 10000));
    }

    private static List<String> announced() {
        List<String> codes = new ArrayList<>();
        for (Intent sent : LauncherStart.broadcasts()) {
            if (CPVDConstants.ACTION_RESOURCE_UPDATE.equals(sent.getAction())) {
                codes.add(sent.getStringExtra(CPVDConstants.EXTRA_DATA_CODE));
            }
        }
        return codes;
    }
}
