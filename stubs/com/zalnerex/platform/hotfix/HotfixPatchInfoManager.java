// Stand-in for the maker's separate platform SDK (com.zalnerex.platform.hotfix): the school's hot-fix
// patch list shared by the platform apps, kept as JSON in one file on the shared storage
// (zalnerex/hotfix/patchInfos.json; the location is inferred).
package com.zalnerex.platform.hotfix;

import android.os.Environment;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class HotfixPatchInfoManager {

    private static final Gson GSON = new Gson();

    public static File getPatchInfoFile() {
        return new File(Environment.getExternalStorageDirectory(), "zalnerex/hotfix/patchInfos.json");
    }

    /** The stored patch list, or null when none was written (or it cannot be read). */
    public static synchronized RemotePatchInfos readAllPatchInfos() {
        File file = getPatchInfoFile();
        if (!file.isFile()) {
            return null;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, RemotePatchInfos.class);
        } catch (IOException | JsonParseException e) {
            return null;
        }
    }

    public static synchronized boolean writePatchInfos(RemotePatchInfos patchInfos) {
        File file = getPatchInfoFile();
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            GSON.toJson(patchInfos, writer);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
