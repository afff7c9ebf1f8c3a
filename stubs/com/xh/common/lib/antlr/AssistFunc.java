// Stand-in for the company SDK's assist functions (com.xh.common.lib.antlr): the file upload to the file
// server. No file server is reached: each upload asked for is recorded (the path and whether the file exists).
package com.xh.common.lib.antlr;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AssistFunc {
    private static final List<String> UPLOADS = Collections.synchronizedList(new ArrayList<String>());

    public AssistFunc(Context context) {
    }

    /**
     * Asks for the file's upload; false when there is no such file.
     */
    public boolean uploadFile(String path) {
        boolean exists = path != null && new File(path).isFile();
        UPLOADS.add(path);
        Log.i("AssistFunc", "upload requested (not sent, stand-in): " + path + (exists ? "" : " (no such file)"));
        return exists;
    }

    public static List<String> getUploads() {
        return new ArrayList<>(UPLOADS);
    }
}
