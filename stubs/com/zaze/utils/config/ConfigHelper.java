// Stand-in for the zaze util library's config file helper: a java.util.Properties file at a path,
// read on each access and written whole on each change.
package com.zaze.utils.config;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class ConfigHelper {
    private final String filePath;

    private ConfigHelper(String filePath) {
        this.filePath = filePath;
    }

    public static ConfigHelper newInstance(String filePath) {
        return new ConfigHelper(filePath);
    }

    public synchronized Properties load() {
        Properties properties = new Properties();
        File file = new File(filePath);
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                Log.w("ConfigHelper", "read failed " + filePath + ": " + e.getMessage());
            }
        }
        return properties;
    }

    public String getProperty(String key) {
        if (key == null) {
            return null;
        }
        return load().getProperty(key);
    }

    public synchronized boolean setProperty(String key, String value) {
        if (key == null) {
            return false;
        }
        Properties properties = load();
        if (value == null) {
            properties.remove(key);
        } else {
            properties.setProperty(key, value);
        }
        File file = new File(filePath);
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            Log.w("ConfigHelper", "cannot create " + parent);
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, null);
            return true;
        } catch (IOException e) {
            Log.w("ConfigHelper", "write failed " + filePath + ": " + e.getMessage());
            return false;
        }
    }
}
