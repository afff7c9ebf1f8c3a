/*
 * Writes 2048 and 1024 bytes into MATH's external data folder and a clear config that names the
 * pages folder and the launcher's own folder. It runs AppStorageService once to scan, then drives
 * AppStorageActivity and AppDetailActivity through Robolectric. Expected texts are built with
 * FormatUtil.toByteUnit, so they match the screen's own formatting. Each clearing asks for a
 * confirmation, which confirm() finds among the dialogs ShadowDialog has recorded. The last part
 * rewrites the pages, scans again and clears everything from the list screen.
 */
package com.zalnerex.launcher;

import static com.zalnerex.launcher.AppsTestSupport.MATH;
import static com.zalnerex.launcher.AppsTestSupport.preinstalled;
import static com.zalnerex.launcher.LauncherStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zalnerex.backend.SchoolBackend;
import com.zalnerex.launcher.application.detail.AppDetailActivity;
import com.zalnerex.launcher.application.storage.AppStorageActivity;
import com.zalnerex.launcher.application.storage.AppStorageService;
import com.zalnerex.launcher.common.constants.FilePath;
import com.zalnerex.launcher.common.util.FormatUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Job "Storage screen": after the storage scan the screen lists the installed apps with their used and clearable
 * space (what the app's clear config names); a row opens the app's detail, where clearing deletes that data and shows
 * nothing left to clear; 清理全部 deletes it too.
 */
@RunWith(RobolectricTestRunner.class)
public class AppsStorageTest {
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
    public void listsAppSizesAndClearsOneAppsData() throws Exception {
        LauncherStart.loginAs("stu2024001", "Student2024");
        // Version 3 puts MATH on the tablet so the scan lists it.
        preinstalled(MATH, 3);
        File data = new File(Environment.getExternalStorageDirectory(), "Android/data/" + MATH);
        // The 2048-byte page lies under files/pages, which the config names as clearable; the
        // 1024-byte notes do not.
        File pages = write(new File(data, "files/pages/1.bin"), 2048);
        write(new File(data, "files/notes.bin"), 1024);
        // the app's clear config names what may be cleared; the launcher's own folder is refused
        File config = new File(FilePath.KEEP_DIR + "/clear/" + MATH + ".clear");
        // write(config, 0) creates the parent folders and an empty file, and Files.write then
        // replaces its content with the two lines.
        Files.write(write(config, 0).toPath(), ("/sdcard/Android/data/" + MATH + "/files/pages\n/sdcard/zalnerex/\n")
                .getBytes(StandardCharsets.UTF_8));
        // The scan runs before the screen is built, so the screen starts with its results.
        Robolectric.buildIntentService(AppStorageService.class, new Intent()).handleIntent();

        Activity storage = Robolectric.buildActivity(AppStorageActivity.class).setup().get();
        RecyclerView list = storage.findViewById(R.id.appStorageListView);
        assertTrue("the app is not listed", shows(storage, list, MATH));
        // 3072 is the used space: 2048 bytes of pages plus 1024 bytes of notes.
        assertTrue(LauncherStart.visibleTexts(storage).contains(FormatUtil.toByteUnit(3072)));
        // Only the 2048 bytes of pages count as clearable.
        assertTrue(LauncherStart.visibleTexts(storage).contains("可清理 " + FormatUtil.toByteUnit(2048)));

        // The click must start AppDetailActivity; the started intent is taken from the shadow
        // application and used to build the detail screen.
        list.getChildAt(0).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppDetailActivity.class.getName(), next.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(AppDetailActivity.class, next).setup().get();
        TextView clearable = detail.findViewById(R.id.appDetailClearSpace);
        // The detail screen reads the same clearable size the list showed.
        assertTrue(waitFor(() -> FormatUtil.toByteUnit(2048).equals(clearable.getText().toString()), 5000));

        detail.findViewById(R.id.appDetailClearBtn).performClick();
        confirm();
        // After the confirmation, the clearable size drops to 0 and the total to the 1024 bytes of
        // notes, which are not named in the config.
        assertTrue("nothing cleared", waitFor(() -> FormatUtil.toByteUnit(0).equals(clearable.getText().toString()), 10000));
        assertFalse("the pages are kept", pages.exists());
        assertEquals(FormatUtil.toByteUnit(1024),
                ((TextView) detail.findViewById(R.id.appDetailTotalSpace)).getText().toString());

        // 清理全部 deletes what the screen counts as clearable
        write(pages, 2048);
        // Scanning again makes the list show 2048 clearable before clear-all is pressed.
        Robolectric.buildIntentService(AppStorageService.class, new Intent()).handleIntent();
        assertTrue(shows(storage, list, "可清理 " + FormatUtil.toByteUnit(2048)));
        storage.findViewById(R.id.appStorageClearAll).performClick();
        confirm();
        assertTrue("the pages are kept", waitFor(() -> !pages.exists(), 10000));
        // The clear config lives under the launcher's keep folder and must still exist after
        // clear-all.
        assertTrue("the launcher's own folder is cleared", config.exists());
    }

    /** Waits until the storage list, laid out, shows the text. */
    private static boolean shows(Activity storage, RecyclerView list, String text) {
        // Each poll measures and lays out the list, because RecyclerView creates its row views
        // only during layout; without this, the visible texts would miss the rows.
        return waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            return LauncherStart.visibleTexts(storage).contains(text);
        }, 10000);
    }

    /** Presses 清理 on the confirmation that the clearing asks for. */
    private static void confirm() {
        // Waits up to 5000 ms, because the dialog may appear after the click returns.
        assertTrue("no confirmation asked", waitFor(() -> confirmation() != null, 5000));
        confirmation().findViewById(R.id.dialog_sure_btn).performClick();
    }

    private static Dialog confirmation() {
        // getShownDialogs also keeps dialogs already closed, so isShowing skips those, and the
        // sure button marks a confirmation dialog.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && shown.findViewById(R.id.dialog_sure_btn) != null) {
                return shown;
            }
        }
        return null;
    }

    private static File write(File file, int size) throws Exception {
        // mkdirs returns false when the folder already exists, so an existing directory is
        // accepted too.
        assertTrue(file.getParentFile().mkdirs() || file.getParentFile().isDirectory());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes size zero bytes; a size of 0 leaves an empty file.
            out.write(new byte[size]);
        }
        return file;
    }
}
