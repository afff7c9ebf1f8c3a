/*
 * Drives the sync that runs after login to home and checks each result with waitFor, because the
 * answers are applied in the background. The first test installs MATH and OFF_SHELF before
 * loginHome, then checks stored state and the intents the sync started. The second lists the
 * launcher's own package at its running version and checks the dialog's two text views.
 */
package com.zalnerex.launcher;

import static com.zalnerex.launcher.LauncherStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.xh.xhcore.common.http.XHMicroServer;
import com.zalnerex.launcher.common.data.entity.AppConfig;
import com.zalnerex.launcher.common.model.ModelFactory;
import com.zalnerex.launcher.common.util.font.FontManager;
import com.zalnerex.launcher.library.advert.ui.impl.AdvertActivity;
import com.zalnerex.provider.core.db.CPVDCacheData;
import com.zalnerex.provider.core.db.CPVDRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start-up sync on home. Each request is answered by the stand-in and its result applied: the service
 * lines, the check after login (the app configurations), the user's apps, the school's configuration items, the
 * fonts, the off-shelf app (removed from the device) and the survey (its page opens); the explanation of the
 * running launcher version is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeSyncTest extends HomeTestBase {
    /**
     * Installed before login and expected to be removed by the sync, which shows up as a delete
     * intent for its package.
     */
    private static final String OFF_SHELF = "com.example.oldgame";

    @Test
    public void startUpSyncAppliesEachAnswer() throws Exception {
        installed(MATH, 3, "Math Practice");
        installed(OFF_SHELF, 1, "Old Game");
        loginHome(STUDENT, STUDENT_PASSWORD);
        // startBackend pointed the micro-service line at this address, so the stored address for
        // the service id must equal it.
        String url = "http://127.0.0.1:" + backend.getPort();

        assertTrue("micro service addresses stored", waitFor(() -> url.equals(XHMicroServer.getInstance().getActualIp("SB101001")), 15000));
        assertTrue("app configuration stored", waitFor(() -> {
            AppConfig config = ModelFactory.getAppModel().getAppConfig(MATH);
            return config != null && config.getPermission() == 3;
        }, 15000));
        // WORDS is never installed here, and the base class empties the stored apps first, so its
        // entry can only come from this sync's user list.
        assertTrue("the user's apps stored", waitFor(() -> ModelFactory.getAppModel().getAppInfo(WORDS) != null, 15000));

        // nextStarted keeps the intents it passes over, so the uninstall and the survey page are
        // found in whichever order the app started them.
        Intent uninstall = nextStarted(i -> Intent.ACTION_DELETE.equals(i.getAction())
                && ("package:" + OFF_SHELF).equals(String.valueOf(i.getData())), 15000);
        assertNotNull("the off-shelf app is uninstalled", uninstall);
        Intent survey = nextStarted(i -> i.getComponent() != null
                && AdvertActivity.class.getName().equals(i.getComponent().getClassName()), 15000);
        assertNotNull("the survey page opens", survey);
        assertEquals("http://survey.gamma.example/s/2024-term1", survey.getStringExtra("url"));

        // String.valueOf turns a null config into the text null, so the wait does not throw before
        // the fonts arrive.
        assertTrue("fonts stored", waitFor(() -> String.valueOf(FontManager.getFontConfig())
                .contains("Source Han Sans"), 15000));
        assertTrue("configuration items stored", waitFor(() -> String.valueOf(CPVDCacheData.getCacheValue(
                RuntimeEnvironment.getApplication(), CPVDRemoteConfig.KEY)).contains("nightTheme"), 15000));
    }

    /** The launcher itself is in the list with an explanation of the running version: home shows it. */
    @Test
    @SuppressWarnings("deprecation")
    public void launcherUpdateExplanationIsShown() throws Exception {
        String launcher = RuntimeEnvironment.getApplication().getPackageName();
        int version = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(launcher, 0).versionCode;
        AppsTestSupport.call(backend, "PUT", "/api/v1/admin/users/200001/apps/" + launcher, "{\"appId\": \"A0001\", "
                + "\"versionCode\": " + version + ", \"explain\": \"新增作业提醒\", \"assist\": \"如有问题请联系老师\"}");
        loginHome(STUDENT, STUDENT_PASSWORD);

        // Other dialogs may show first, so the wait is for the latest one to carry tvContent, with
        // a longer 20 s limit.
        assertTrue("explanation not shown", waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvContent) != null, 20000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("新增作业提醒", ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
        assertEquals("如有问题请联系老师", ((TextView) dialog.findViewById(R.id.tvHint)).getText().toString());
    }
}
