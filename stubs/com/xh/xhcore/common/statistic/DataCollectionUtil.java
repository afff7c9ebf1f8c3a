// Stand-in for the company SDK's (xhcore) data collection: each bury event is appended as one JSON
// line to a per-day file (bury_yyyyMMdd.log) in ConstStatistics.getBURY_LOG_PATH(), where the log
// uploader picks it up.
package com.xh.xhcore.common.statistic;

import com.google.gson.Gson;
import com.xh.xhcore.common.util.XHLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DataCollectionUtil {
    private static final Gson GSON = new Gson();

    public static void setBury(int type, String name) {
        setBury(new BuryEvent(type, name, null, System.currentTimeMillis()));
    }

    public static void setBury(int type, String name, String data) {
        setBury(new BuryEvent(type, name, data, System.currentTimeMillis()));
    }

    public static synchronized void setBury(BuryEvent event) {
        if (event == null) {
            return;
        }
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(System.currentTimeMillis()));
        File dir = new File(ConstStatistics.getBURY_LOG_PATH());
        if (!dir.isDirectory() && !dir.mkdirs()) {
            XHLog.w("DataCollectionUtil", "cannot create %s", dir.getAbsolutePath());
            return;
        }
        File file = new File(dir, "bury_" + day + ".log");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            writer.write(GSON.toJson(event));
            writer.write("\n");
        } catch (IOException e) {
            XHLog.w("DataCollectionUtil", "write failed %s : %s", file.getAbsolutePath(), e.getMessage());
        }
    }
}
