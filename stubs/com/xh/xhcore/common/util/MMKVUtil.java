// Stand-in for the company SDK's (xhcore) MMKV key-value store: each store is a
// java.util.Properties file at the given path, read and written whole under one lock.
package com.xh.xhcore.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class MMKVUtil {
    private static final Object LOCK = new Object();

    public static String getString(String filePath, String key, String defaultValue) {
        synchronized (LOCK) {
            return load(filePath).getProperty(key, defaultValue);
        }
    }

    public static boolean put(String filePath, String key, String value) {
        synchronized (LOCK) {
            Properties properties = load(filePath);
            if (value == null) {
                properties.remove(key);
            } else {
                properties.setProperty(key, value);
            }
            File file = new File(filePath);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                return false;
            }
            try (OutputStream out = new FileOutputStream(file)) {
                properties.store(out, null);
                return true;
            } catch (IOException e) {
                XHLog.w("MMKVUtil", "write failed %s : %s", filePath, e.getMessage());
                return false;
            }
        }
    }

    private static Properties load(String filePath) {
        Properties properties = new Properties();
        File file = new File(filePath);
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                XHLog.w("MMKVUtil", "read failed %s : %s", filePath, e.getMessage());
            }
        }
        return properties;
    }
}
