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

    /**
     * The file's text in the charset, or null when it cannot be read.
     */
    public static String readFile2String(String path, String charsetName) {
        if (!isFile(path)) {
            return null;
        }
        try {
            return new String(java.nio.file.Files.readAllBytes(new File(path).toPath()), charsetName);
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /**
     * MD5 of the file's bytes, upper-case hex; null when it cannot be read.
     */
    public static String getFileMD5ToString(String path) {
        if (!isFile(path)) {
            return null;
        }
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5")
                    .digest(java.nio.file.Files.readAllBytes(new File(path).toPath()));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (java.io.IOException | java.security.NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * Deletes the file (or the empty directory); true when nothing is left at the path.
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return !file.exists() || file.delete();
    }
}
