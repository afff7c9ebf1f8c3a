// Stand-in for the maker's separate platform SDK (com.zalnerex.platform): the storage check shared by
// the platform apps. The minimum free space is a platform setting kept in the CPVD cache under
// getMinStorageSpaceKey() (written by the launcher from the school's remote configuration), 200 MB
// when unset.
package com.zalnerex.platform.file;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.zalnerex.provider.core.db.CPVDCacheData;

import java.io.File;

public class FileManager {

    private static final long DEFAULT_MIN_STORAGE_SPACE = 200 * 1024 * 1024L;

    public static String getMinStorageSpaceKey() {
        return "min_storage_space";
    }

    /**
     * True when the shared storage has less free space than the platform minimum.
     */
    public static boolean checkSdcardIsFull(Context context) {
        File root = Environment.getExternalStorageDirectory();
        return root.getUsableSpace() < getMinStorageSpace(context);
    }

    private static long getMinStorageSpace(Context context) {
        String value = CPVDCacheData.getCacheValue(context, getMinStorageSpaceKey());
        if (!TextUtils.isEmpty(value)) {
            try {
                return Long.parseLong(value.trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return DEFAULT_MIN_STORAGE_SPACE;
    }
}
