/*
 * Stores eye-shield settings, namely two interval durations, a keep duration and a whitelist
 * string, in an ini file under FilePath.CONFIG_DIR through one shared, lazily created
 * ConfigHelper. Each setter writes its value as text; each duration getter parses the text back
 * and falls back to a fixed default, written in the code as a multiple of 1000 * 60, when the
 * value is missing, unparsable or out of range, logging any parse failure.
 */
package com.zalnerex.launcher.control.widget;

import com.zalnerex.launcher.common.constants.FilePath;
import com.zalnerex.launcher.component.MyLog;
import com.zaze.utils.config.ConfigHelper;

public class EyeShieldConfig {
    private static final String EYE_SHIELD_FIRST_TIME = "eye_shield_first_time";
    private static final String EYE_SHIELD_SECOND_TIME = "eye_shield_second_time";
    private static final String EYE_SHIELD_KEEP_TIME = "eye_shield_keep_time";
    private static final String EYE_SHIELD_WHITE = "eye_shield_white";

    /**
     * volatile lets the double-checked locking below publish a fully constructed instance to other
     * threads.
     */
    private static volatile EyeShieldConfig INSTANCE;
    private ConfigHelper configHelper;

    private EyeShieldConfig() {
        configHelper = ConfigHelper.newInstance(FilePath.CONFIG_DIR + "/EyeShieldConfig.ini");
    }

    public static EyeShieldConfig getInstance() {
        if (INSTANCE == null) {
            synchronized (EyeShieldConfig.class) {
                // The second check stops two threads that both saw null from each creating an
                // instance.
                if (INSTANCE == null) {
                    INSTANCE = new EyeShieldConfig();
                }
            }
        }
        return INSTANCE;
    }

    public void setEyeShieldFirstTime(long time) {
        configHelper.setProperty(EYE_SHIELD_FIRST_TIME, String.valueOf(time));
    }

    public long getEyeShieldFirstTime() {
        try {
            // Long.valueOf throws on a missing or non-numeric value, which the catch turns into
            // the default; values below 60000 fall back too, e.g. 30000 returns 2400000.
            long value = Long.valueOf(configHelper.getProperty(EYE_SHIELD_FIRST_TIME));
            if (value >= 1000 * 60) {
                return value;
            }
        } catch (Exception e) {
            MyLog.w("Debug[ZZ]", e.getMessage());
        }
        return 1000 * 60 * 40;
    }

    public void setEyeShieldSecondTime(long time) {
        configHelper.setProperty(EYE_SHIELD_SECOND_TIME, String.valueOf(time));
    }

    public long getEyeShieldSecondTime() {
        try {
            // Same rules as the first time, but the default is 1800000.
            long value = Long.valueOf(configHelper.getProperty(EYE_SHIELD_SECOND_TIME));
            if (value >= 1000 * 60) {
                return value;
            }
        } catch (Exception e) {
            MyLog.w("Debug[ZZ]", e.getMessage());
        }
        return 1000 * 60 * 30;
    }

    public void setEyeShieldKeepTime(long time) {
        configHelper.setProperty(EYE_SHIELD_KEEP_TIME, String.valueOf(time));
    }

    public long getEyeShieldKeepTime() {
        try {
            long value = Long.valueOf(configHelper.getProperty(EYE_SHIELD_KEEP_TIME));
            // Accepts 0 to 1800000 inclusive; e.g. -1 or 2000000 returns the default of 180000.
            if (value >= 0 && value <= 1000 * 60 * 30) {
                return value;
            }
        } catch (Exception e) {
            MyLog.w("Debug[ZZ]", e.getMessage());
        }
        return 1000 * 60 * 3;
    }

    public String getEyeShieldWhites() {
        // Returned exactly as stored, with no default applied.
        return configHelper.getProperty(EYE_SHIELD_WHITE);
    }

    public void saveEyeShieldWhites(String whites) {
        configHelper.setProperty(EYE_SHIELD_WHITE, whites);
    }
}
