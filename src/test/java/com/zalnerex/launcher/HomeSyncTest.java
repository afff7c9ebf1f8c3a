package com.zalnerex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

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

/**
 * H2: the start-up sync on home. Each request is answered by the stand-in and its result applied: the service
 * lines, the check after login (the app configurations), the user's apps, the school's configuration items, the
 * fonts, the off-shelf app (removed from the device) and the survey (its page opens).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeSyncTest extends HomeTestBase {
    private static final String OFF_SHELF = "com.example.oldgame";

    @Test
    public void startUpSyncAppliesEachAnswer() throws Exception {
        installed(MATH, 3, "Math Practice");
        installed(OFF_SHELF, 1, "Old Game");
        loginHome(STUDENT, STUDENT_PASSWORD);
        String url = "http://127.0.0.1:" + backend.getPort();

        assertEquals(url, XHMicroServer.getInstance().getActualIp("SB101001"));
        assertTrue("app configuration stored", waitFor(() -> {
            AppConfig config = ModelFactory.getAppModel().getAppConfig(MATH);
            return config != null && config.getPermission() == 3;
        }, 15000));
        assertNotNull(ModelFactory.getAppModel().getAppInfo(WORDS));

        Intent uninstall = nextStarted(i -> Intent.ACTION_DELETE.equals(i.getAction())
                && ("package:" + OFF_SHELF).equals(String.valueOf(i.getData())), 15000);
        assertNotNull("the off-shelf app is uninstalled", uninstall);
        Intent survey = nextStarted(i -> i.getComponent() != null
                && AdvertActivity.class.getName().equals(i.getComponent().getClassName()), 15000);
        assertNotNull("the survey page opens", survey);
        assertEquals("http://survey.gamma.example/s/2024-term1", survey.getStringExtra("url"));

        assertTrue("fonts stored", waitFor(() -> String.valueOf(FontManager.getFontConfig())
                .contains("Source Han Sans"), 15000));
        assertTrue("configuration items stored", waitFor(() -> String.valueOf(CPVDCacheData.getCacheValue(
                RuntimeEnvironment.getApplication(), CPVDRemoteConfig.KEY)).contains("nightTheme"), 15000));
    }
}
