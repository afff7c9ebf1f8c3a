/*
 * Builds the set of absolute paths to clear for one package. First it copies the package's own
 * ".clear" asset out of its APK into KEEP_DIR/clear, so a cached copy from an earlier run is used
 * if that fails. The result always holds two cache directories, for school 0 and for the current
 * school. It then parses the cached file line by line: blank and "//" lines are skipped, "$/..."
 * lines resolve inside the package's directory under the current school, and "/sdcard/..." lines
 * resolve under external storage. User and school placeholders are substituted first, and any path
 * that resolves outside its base is dropped.
 */
package com.zalnerex.launcher.application.util;

import android.content.res.AssetManager;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.zalnerex.launcher.common.cache.SessionData;
import com.zalnerex.launcher.common.constants.FilePath;
import com.zalnerex.launcher.common.util.app.AppShortcut;
import com.zalnerex.launcher.common.util.app.ApplicationManager;
import com.zalnerex.launcher.component.MyLog;
import com.zaze.utils.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClearConfigLoader {
    private static final String TAG = "ClearConfigLoader";
    private static final String ROOT_PATH = FilePath.BASE_PATH;
    // 注释行正则匹配
    private static final Pattern annoPattern = Pattern.compile("^(\\s*//)");
    // App 路径正则匹配
    private static final Pattern appPattern = Pattern.compile("^(\\s*\\$/(.+))");
    // Sdcard 路径正则匹配
    private static final Pattern sdcardPattern = Pattern.compile("^(\\s*/sdcard/(([^/]+)(/.*)?))");
    // 非法的sdcard路径
    private static final Set<String> illegalSet = new HashSet<>();
    static {
        // Top-level external storage names that may not be cleared as a whole.
        illegalSet.add("zalnerex");
    }

    public static HashSet<String> loadAndCopyConfig(String packageName) {
        AppShortcut appShortcut = ApplicationManager.getAppShortcut(packageName);
        // With no shortcut or no source dir the copy step is skipped, but a previously cached
        // clear file is still parsed below.
        String appPath = appShortcut != null ? appShortcut.getSourceDir() : null;
        String clearPath = FilePath.KEEP_DIR + "/clear/" + packageName + ".clear";
        if (!TextUtils.isEmpty(appPath)) {
            // 读取clear文件， 并缓存到  KEEP_DIR/clear/[包名].clear 文件内
            try {
                // An AssetManager pointed at the other app's APK through the addAssetPath method,
                // read by reflection, lets this process open that APK's assets.
                AssetManager assetManager = AssetManager.class.newInstance();
                try {
                    Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
                    addAssetPath.invoke(assetManager, appShortcut.getSourceDir());
                    // The asset must sit at the root of assets and be named after the package; if
                    // it is missing, open throws, the failure is logged, and any older cached copy
                    // stays in use.
                    InputStream assetStream = assetManager.open(packageName + ".clear");
                    try {
                        FileUtil.writeToFile(clearPath, assetStream);
                    } finally {
                        assetStream.close();
                    }
                    MyLog.i("Debug[Lc] ", "load clear config success : " + packageName);
                } finally {
                    assetManager.close();
                }
            } catch (Exception e) {
                MyLog.w("Debug[Lc] ", "load clear config failed : " + e.getMessage());
            }
        }
        HashSet<String> clearFiles = new HashSet<>();
        // With base R, school 12 and package "a.b" these two are "R/0/filebases/a.b/cache" and
        // "R/12/filebases/a.b/cache".
        clearFiles.add(String.format("%s/%s/filebases/%s/cache", ROOT_PATH, 0, packageName));
        clearFiles.add(String.format("%s/%s/filebases/%s/cache", ROOT_PATH, SessionData.getSchoolId(), packageName));
        if (FileUtil.exists(clearPath)) {
            FileInputStream inputStream;
            try {
                // This stream is closed by load's finally block, not here.
                inputStream = new FileInputStream(new File(clearPath));
                Set<String> files = load(inputStream, packageName, SessionData.getSchoolId(), SessionData.getUserId());
                clearFiles.addAll(files);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return clearFiles;
    }

    public static Set<String> load(@NonNull InputStream stream, String packageName, long schoolId) {
        // A user id of -1 is substituted wherever the user placeholder appears.
        return load(stream, packageName, schoolId, -1);
    }

    public static Set<String> load(@NonNull InputStream stream, String packageName, long schoolId, long userId) {
        BufferedReader in = new BufferedReader(new InputStreamReader(stream));
        Set<String> values = new HashSet<>();
        try {
            String line;
            // Order matters: comment lines are filtered before the path matchers, so a
            // commented-out path is never added.
            while ((line = in.readLine()) != null) {
                // 空行
                if (TextUtils.isEmpty(line)) {
                    Log.w(TAG, "Empty Line : " + line);
                    continue;
                }
                // 注释行
                if (matchAnnotation(line)) {
                    Log.w(TAG, "Matched Anno Line : " + line);
                    continue;
                }
                // 应用行
                if (matchAppPath(line, packageName, schoolId, userId, values)) {
                    Log.i(TAG, "Matched App Line : " + line);
                    continue;
                }
                // SD卡行
                if (matchSdcard(line, schoolId, userId, values)) {
                    Log.i(TAG, "Matched SD Line : " + line);
                    continue;
                }
                // 非法行
                Log.w(TAG, "Illegal Line : " + line);
            }
        } catch (Exception e) {
            // A read error stops parsing, but paths collected so far are still returned.
            Log.e(TAG, "parser error", e);
        } finally {
            try {
                // load always closes the stream it was given, even on error.
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return values;
    }

    /**
     * 匹配是否为注释行
     */
    private static boolean matchAnnotation(String line) {
        Matcher matcher = annoPattern.matcher(line);
        // lookingAt anchors the match at the line start, so only leading whitespace may precede
        // "//".
        return matcher.lookingAt();
    }

    /**
     * 匹配Sdcard文件目录和删除操作
     */
    private static boolean matchSdcard(String line, long schoolId, long userId, Set<String> values) {
        Matcher matcher = sdcardPattern.matcher(line);
        // 若包含SD卡路径
        if (matcher.find() && matcher.groupCount() >= 4) {
            // Group 2 is everything after "/sdcard/", group 3 its first segment, group 4 the rest
            // with its leading slash, or null. For "/sdcard/Data/&usId&/tmp" with user 7: file
            // "Data/7/tmp", flag "Data", mark "/tmp".
            String file = matcher.group(2)
                    .replaceAll(Key.KEY_USER_ID, String.valueOf(userId))
                    .replaceAll(Key.KEY_SCHOOL_ID, String.valueOf(schoolId));
            String flag = matcher.group(3);
            String mark = matcher.group(4);
            // A top-level name with "*" is refused. So is a top-level directory from illegalSet
            // followed by nothing but slashes, dots, stars or blanks, such as "/sdcard/zalnerex",
            // "/sdcard/zalnerex/" or "/sdcard/zalnerex/*", which is refused before any path is built.
            if (flag.contains("*") ||
                    ((TextUtils.isEmpty(mark) || mark.matches("[/.*\\s]*")) && illegalSet.contains(flag))) {
                // 包含敏感文件, 避免直接删除
                return false;
            }
            String sdcardRoot = Environment.getExternalStorageDirectory().getPath();
            String path = sdcardRoot + "/" + file;
            // Canonical paths resolve ".." and links, so "/sdcard/a/../../x" points outside the
            // storage root and is dropped.
            if (!isInside(sdcardRoot, path)) {
                return false;
            }
            values.add(path);
            return true;
        }
        return false;
    }

    /**
     * 判断路径是否位于指定目录之内
     */
    private static boolean isInside(String base, String path) {
        try {
            String basePath = new File(base).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Appending the separator rejects the base itself and siblings that only share its
            // prefix, such as "/root0" for base "/root".
            return target.startsWith(basePath + File.separator);
        } catch (IOException e) {
            // If a path cannot be resolved, it is treated as outside.
            return false;
        }
    }

    /**
     * 匹配APP文件目录和删除操作
     */
    private static boolean matchAppPath(String line, String packageName, long schoolId, long userId, Set<String> values) {
        Matcher matcher = appPattern.matcher(line);
        if (matcher.find()) {
            if (matcher.groupCount() >= 2) {
                String file = matcher.group(2);
                file = file.replaceAll(Key.KEY_USER_ID, String.valueOf(userId))
                        .replaceAll(Key.KEY_SCHOOL_ID, String.valueOf(schoolId));
                if (!TextUtils.isEmpty(file)) {
                    // Uses the school id passed in, not 0. "$/&usId&/db" with user 7, school 12
                    // and package "a.b" becomes "R/12/filebases/a.b/7/db".
                    String appDir = String.format("%s/%s/filebases/%s", ROOT_PATH, schoolId, packageName);
                    file = appDir + "/" + file;
                    if (!isInside(appDir, file)) {
                        // A rejected app line returns false, so load then tries the sdcard
                        // pattern, which cannot match a "$" line, and the line is logged as
                        // illegal.
                        return false;
                    }
                    values.add(file);
                }
            }
            // A line that matches the "$/" pattern counts as handled whether or not a path was
            // added.
            return true;
        }
        return false;
    }

    class Key {
        /**
         * These markers are passed to replaceAll as regex patterns; neither contains regex
         * metacharacters, so each is matched literally.
         */
        public static final String KEY_SCHOOL_ID = "&scId&";
        public static final String KEY_USER_ID = "&usId&";
    }
}
