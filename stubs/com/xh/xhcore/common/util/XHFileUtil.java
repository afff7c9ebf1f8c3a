// Stand-in for the company SDK's (xhcore) file helpers: existence and type checks with java.io.File.
package com.xh.xhcore.common.util;

import java.io.File;

public class XHFileUtil {

    public static boolean isFileExists(String path) {
        return path != null && !path.trim().isEmpty() && new File(path).exists();
    }

    public static boolean isFile(String path) {
        return isFileExists(path) && new File(path).isFile();
    }

    public static boolean isDir(String path) {
        return isFileExists(path) && new File(path).isDirectory();
    }
}
