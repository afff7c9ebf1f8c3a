// Stand-in for the zaze util library's file helpers, on java.io: existence, recursive delete,
// delete by shell pattern, create/recreate, move, write from a stream and the SD card root.
package com.zaze.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static String getSDCardRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Deletes a file or a whole directory tree; true when nothing is left at the path.
     */
    public static boolean deleteFile(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        return deleteRecursively(new File(path));
    }

    private static boolean deleteRecursively(File file) {
        if (!file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        return file.delete() || !file.exists();
    }

    /**
     * Deletes through the shell ("rm -rf"), so the path may hold wildcards such as "launcher*.ini".
     */
    public static boolean deleteFileByCmd(String pathPattern) {
        if (pathPattern == null || pathPattern.trim().isEmpty()) {
            return false;
        }
        return ZCommand.isSuccess(ZCommand.execCmdForRes("rm -rf " + pathPattern));
    }

    /**
     * Creates the parent folders and an empty file when the file does not exist yet.
     */
    public static boolean createFileNotExists(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile() || file.exists();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Deletes whatever is at the path and creates a new empty file there.
     */
    public static boolean reCreateFile(String path) {
        deleteFile(path);
        return createFileNotExists(path);
    }

    /**
     * Moves a file or folder; falls back to copy and delete when a rename is not possible.
     */
    public static boolean move(String srcPath, String destPath) {
        if (srcPath == null || destPath == null) {
            return false;
        }
        File src = new File(srcPath);
        if (!src.exists()) {
            return false;
        }
        File dest = new File(destPath);
        File parent = dest.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        if (src.renameTo(dest)) {
            return true;
        }
        if (src.isDirectory()) {
            return false;
        }
        try (InputStream in = new FileInputStream(src)) {
            if (!writeToFile(destPath, in, false)) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        return src.delete();
    }

    /**
     * Copies the stream into the file (appending or replacing) and closes the stream.
     */
    /** Writes the stream to the file, replacing what it held. */
    public static boolean writeToFile(String path, InputStream input) {
        return writeToFile(path, input, false);
    }

    public static boolean writeToFile(String path, InputStream input, boolean append) {
        if (path == null || input == null) {
            return false;
        }
        try {
            if (!createFileNotExists(path)) {
                return false;
            }
            try (OutputStream out = new FileOutputStream(path, append)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                out.flush();
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                input.close();
            } catch (IOException ignore) {
            }
        }
    }

    /**
     * Appends the text to the file; when the file has grown past maxSize it is started afresh.
     */
    public static boolean writeToFile(String path, String content, long maxSize) {
        if (path == null || content == null) {
            return false;
        }
        File file = new File(path);
        boolean append = !(file.exists() && file.length() > maxSize);
        return writeToFile(path, new java.io.ByteArrayInputStream(content.getBytes(java.nio.charset.StandardCharsets.UTF_8)), append);
    }
}
