/*
 * Logs in, loads the app list and waits for the patch answer the home screen asks for. It then has
 * the backend publish a patch for MATH and calls reqPatchInfo on the launcher's
 * HotfixPatchInfoManager. The platform class of the same simple name is written fully qualified:
 * it reads back the stored patch list. The test polls that list for change version 6 with a MATH
 * entry, then polls the recorded broadcasts for a patch update addressed to MATH.
 */
package com.zalnerex.launcher;

import static com.zalnerex.launcher.AppsTestSupport.MATH;
import static com.zalnerex.launcher.AppsTestSupport.call;
import static com.zalnerex.launcher.LauncherStart.waitFor;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.xh.xhcore.common.hotfix.PatchUpdateBroadcastUtil;
import com.zalnerex.backend.SchoolBackend;
import com.zalnerex.launcher.application.util.HotfixPatchInfoManager;
import com.zalnerex.launcher.common.model.ModelFactory;
import com.zalnerex.platform.hotfix.PatchInfo;
import com.zalnerex.platform.hotfix.RemotePatchInfos;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job "Hotfix patch info": the launcher sends the tablet's apps and its stored patch version, stores the school's
 * newer patches in the shared patch list (merged with what it had) and tells each patched app.
 */
@RunWith(RobolectricTestRunner.class)
public class AppsHotfixTest {
    private SchoolBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = LauncherStart.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void newerPatchesAreStoredAndThePatchedAppIsTold() throws Exception {
        LauncherStart.loginAs("stu2024001", "Student2024");
        // blockingFirst waits for the first answer, so the tablet's apps are known before patches
        // are asked for.
        ModelFactory.getAppModel().requestUserAppList(0).blockingFirst();
        // the home screen asks once after the login: let that answer settle first
        waitFor(() -> com.zalnerex.platform.hotfix.HotfixPatchInfoManager.readAllPatchInfos() != null, 3000);
        // The patch is published only after the home screen's own request, so only the explicit
        // request below can bring it in.
        call(backend, "POST", "/api/v1/admin/patches", "{\"schoolId\": 1001, \"packageName\": \"" + MATH + "\"}");

        HotfixPatchInfoManager.INSTANCE.reqPatchInfo();

        assertTrue("the newer patch was not stored", waitFor(() -> {
            RemotePatchInfos stored = com.zalnerex.platform.hotfix.HotfixPatchInfoManager.readAllPatchInfos();
            // A missing list, another change version or empty content keeps waitFor polling until
            // 10000 ms.
            if (stored == null || stored.getChangeVersion() != 6 || stored.getContent() == null) {
                return false;
            }
            // Any MATH entry is enough; entries merged from earlier answers are not checked.
            for (PatchInfo patch : stored.getContent()) {
                if (MATH.equals(patch.getPackageName())) {
                    return true;
                }
            }
            return false;
        }, 10000));
        assertTrue("the patched app was not told", waitFor(() -> {
            // Both action and package must match, since the same action can be sent to other apps.
            for (Intent sent : LauncherStart.broadcasts()) {
                if (PatchUpdateBroadcastUtil.ACTION_PATCH_UPDATE.equals(sent.getAction())
                        && MATH.equals(sent.getPackage())) {
                    return true;
                }
            }
            return false;
        }, 5000));
    }
}
