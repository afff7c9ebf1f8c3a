package com.zalnerex.launcher;

import static com.zalnerex.launcher.LauncherStart.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.zalnerex.launcher.common.cache.UrlCache;
import com.zalnerex.launcher.common.config.Configuration;
import com.zalnerex.launcher.common.config.Permission;
import com.zalnerex.launcher.debug.DebugActivity;
import com.zalnerex.launcher.log.LogFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The debug screen's bury actions, after home has loaded the service lines: 归档 moves the statistics log into the
 * upload folder, 上传埋点数据 sends it to the file server (fixed host files.example, this machine through the JVM's
 * proxy setting) and reports its URL to the big-data service.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceBuryTest extends HomeTestBase {

    @After
    public void clearProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void statisticsLogIsArchivedUploadedAndReported() throws Exception {
        loginHome(STUDENT, STUDENT_PASSWORD);
        assertTrue("no big-data line", waitFor(() -> String.valueOf(UrlCache.INSTANCE.getBigDataUrl()).startsWith("http://127.0.0.1"), 15000));
        // 上传日志 on, as the config screen's box sets it
        Configuration.setPermission(Permission.addPermission(Configuration.getPermission(), 512L));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
        File statistics = new File(LogFile.INSTANCE.getLOG_STATISTICS());
        statistics.getParentFile().mkdirs();
        Files.write(statistics.toPath(), "2026-12-17 10:00:00 operate 清除应用数据: com.example.mathpractice\n"
                .getBytes(StandardCharsets.UTF_8));
        Activity screen = Robolectric.buildActivity(DebugActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.debug_recycler_view);

        ServiceDebugTest.click(list, "归档");
        assertFalse(statistics.exists());
        ServiceDebugTest.click(list, "上传埋点数据并");

        assertTrue("not reported", waitFor(() -> call("GET", "/api/v1/admin/bigdata", null, null).toString()
                .contains("\"flag\":5"), 15000));
        String files = call("GET", "/api/v1/admin/files", null, null).toString();
        assertTrue(files, files.contains("StatisticsInfo_") && files.contains("\"folder\":\"bury/"));
    }
}
