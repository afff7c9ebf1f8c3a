// Stand-in for the company SDK's (xhcore) key/value config files: one properties file per config
// (here the control config) in the app's files folder, written on each change.
package com.xh.xhcore.common.config;

import com.xh.xhcore.common.base.XhBaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class XmConfig {
    private static final Map<String, XmConfig> CONFIGS = new HashMap<>();

    private final String name;
    private final Properties properties = new Properties();

    private XmConfig(String name) {
        this.name = name;
        File file = file();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (Exception ignored) {
            }
        }
    }

    public static synchronized XmConfig getControlConfig() {
        XmConfig config = CONFIGS.get("control");
        if (config == null || !config.file().getParentFile().exists()) {
            config = new XmConfig("control");
            CONFIGS.put("control", config);
        }
        return config;
    }

    private File file() {
        return new File(XhBaseApplication.mContext.getFilesDir(), "xm_" + name + ".properties");
    }

    public synchronized String getProperty(String key) {
        return properties.getProperty(key);
    }

    public synchronized void setProperty(String key, String value) {
        if (value == null) {
            properties.remove(key);
        } else {
            properties.setProperty(key, value);
        }
        try (OutputStream out = new FileOutputStream(file())) {
            properties.store(out, null);
        } catch (Exception ignored) {
        }
    }
}
