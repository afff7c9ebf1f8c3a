package com.zalnerex.service.utils;

import android.os.Environment;
import android.support.annotation.NonNull;

import com.zalnerex.service.log.ServiceLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The configuration of one service type for one class, kept in a properties file on the shared
 * storage (/sdcard/zalnerex/config/service/&lt;classId&gt;_&lt;serverType&gt;.ini), so every app
 * on the device that uses the service reads what the platform wrote there.
 */
public class ConfigLoader {

    private static final String TAG = "ConfigLoader";
    private static final Object FILE_LOCK = new Object();

    /**
     * Reads the configuration file. Every {@link Properties#setProperty} on the result is written
     * back to the file at once.
     */
    @NonNull
    public static Properties loadConfig(int classId, @NonNull String serverType) {
        File file = new File(Environment.getExternalStorageDirectory(),
                "zalnerex/config/service/" + classId + "_" + serverType + ".ini");
        ConfigProperties properties = new ConfigProperties(file);
        synchronized (FILE_LOCK) {
            if (file.isFile()) {
                try (InputStream in = new FileInputStream(file)) {
                    properties.load(in);
                } catch (IOException e) {
                    ServiceLog.w(TAG, "读取配置失败 " + file + " : " + e.getMessage());
                }
            }
        }
        return properties;
    }

    private static class ConfigProperties extends Properties {

        private final File file;

        ConfigProperties(File file) {
            this.file = file;
        }

        @Override
        public synchronized Object setProperty(String key, String value) {
            Object old = super.setProperty(key, value);
            save();
            return old;
        }

        private void save() {
            synchronized (FILE_LOCK) {
                File parent = file.getParentFile();
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    ServiceLog.w(TAG, "无法创建配置目录 " + parent);
                    return;
                }
                try (OutputStream out = new FileOutputStream(file)) {
                    store(out, null);
                } catch (IOException e) {
                    ServiceLog.w(TAG, "保存配置失败 " + file + " : " + e.getMessage());
                }
            }
        }
    }
}
