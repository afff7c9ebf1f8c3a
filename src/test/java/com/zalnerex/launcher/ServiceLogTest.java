package com.zalnerex.launcher;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zalnerex.backend.SchoolBackend;
import com.zalnerex.launcher.common.config.Configuration;
import com.zalnerex.launcher.common.config.Permission;
import com.zalnerex.launcher.log.LogFile;
import com.zalnerex.launcher.log.LogService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;

/**
 * Job "log watch and upload": a crash on a worker thread reaches the error handlers that the app installs; the
 * crash log they write into a watched folder reaches the log service's watcher and is uploaded to the server, then
 * deleted; a file that is no crash log is left alone.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceLogTest {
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
    public void crashLogIsUploaded() throws Exception {
        LauncherStart.loginAs("stu2024001", "Student2024");
        // 上传日志 on, as the config screen's box sets it
        Configuration.setPermission(Permission.addPermission(Configuration.getPermission(), 512L));
        LogService service = Robolectric.buildService(LogService.class).create().get();
        service.onBind(new Intent());
        File other = new File(LogFile.CRASH_LOG_PATH, "notes.log");
        Files.write(other.toPath(), "not a crash".getBytes(StandardCharsets.UTF_8));

        Thread worker = new Thread(() -> {
            throw new IllegalStateException("broken page");
        }, "homework-sync");
        worker.start();
        worker.join();

        String logs = "";
        long end = System.currentTimeMillis() + 10000;
        while (!logs.contains("broken page") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            logs = get("/api/v1/admin/users/200001/logs");
            Thread.sleep(50);
        }
        service.onUnbind(new Intent());
        assertTrue(logs, logs.contains("broken page"));
        assertFalse(logs, logs.contains("not a crash"));
        assertFalse(new File(LogFile.CRASH_LOG_PATH, "crash.log").exists());
        assertTrue(other.exists());
    }

    private String get(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.getPort() + path).openConnection();
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        }
    }
}
