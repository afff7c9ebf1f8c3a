package com.zalnerex.launcher;

import static com.zalnerex.launcher.LauncherStart.get;
import static com.zalnerex.launcher.LauncherStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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
        // the :log process loads the saved lines itself, the micro-service line too
        assertEquals("http://127.0.0.1:" + backend.getPort() + "/api/v1/pub/microServer/",
                Configuration.microServerRestfulArray()[0]);
        File other = new File(LogFile.CRASH_LOG_PATH, "notes.log");
        Files.write(other.toPath(), "not a crash".getBytes(StandardCharsets.UTF_8));

        Thread worker = new Thread(() -> {
            throw new IllegalStateException("broken page");
        }, "homework-sync");
        worker.start();
        worker.join();

        assertTrue("crash log not uploaded", waitFor(() -> get(backend, "/api/v1/admin/users/200001/logs")
                .contains("broken page"), 10000));
        String logs = get(backend, "/api/v1/admin/users/200001/logs");
        service.onUnbind(new Intent());
        assertFalse(logs, logs.contains("not a crash"));
        // deleted once the answer is back, just after the stand-in stored it
        assertTrue(waitFor(() -> !new File(LogFile.CRASH_LOG_PATH, "crash.log").exists(), 5000));
        assertTrue(other.exists());
    }

}
