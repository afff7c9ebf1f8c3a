/*
 * Holds the request and response value objects that the file service exchanges, plus the FileType
 * enum whose int codes fill each request's type field. TransformRequest, DownRequest and
 * UploadRequest start with type OTHER (2) and are built through setters that mostly return this
 * for chaining. On the two download requests, setAppInfo stores package, version name and version
 * code and switches type to APK (0). TransformResponse and UploadResponse turn their integer code
 * into boolean checks and a text via getCodeDesc, and DownRequest also carries a bit set of flags
 * with AUTO_RETRY on by default.
 */
package com.zalnerex.service.file;

public class FileServiceStatus {

    /**
     * Answer to a download-URL request: code selects the case, and url and waitTime accompany it;
     * the helpers below only read these three fields.
     */
    public static class TransformResponse {
        private int code;
        private String url;
        private long waitTime; //同步等待超时时间

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public long getWaitTime() {
            return waitTime;
        }

        public void setWaitTime(long waitTime) {
            this.waitTime = waitTime;
        }

        /**
         * 可以从盒子下载
         */
        public boolean boxDownloadEnable() {
            // Only code 4 gives true, so code 1 with a positive waitTime is still not a box
            // download here.
            return code == 4;
        }

        public boolean needWaiting() {
            // Both conditions are needed: code 1 with waitTime 0 or negative gives false, so the
            // caller is not told to wait without a positive time.
            return (code == 1 && waitTime > 0);
        }

        /**
         * Codes 0 to 4 map to fixed texts; any other value falls through the switch to the empty
         * string instead of throwing.
         */
        public String getCodeDesc() {
            switch (code) {
                case 0:
                    return "盒子资源不存在请自行下载";
                case 1:
                    return "等待盒子下载";
                case 2:
                    return "建议自行下载";
                case 3:
                    return "该下载资源找不到";
                case 4:
                    return "从盒子下载";
            }
            return "";
        }

        @Override
        public String toString() {
            // The printed prefix is DownResponse, with fields in the order url, waitTime, code.
            return "DownResponse{" +
                    "url='" + url + '\'' +
                    ", waitTime=" + waitTime +
                    ", code=" + code +
                    '}';
        }
    }

    /**
     * Each constant pairs the int stored in a request's type field with a name; QUESTION_BANK has
     * an empty name.
     */
    public enum FileType {
        //APK文件
        APK(0, "apk"),
        //题库
        QUESTION_BANK(1, ""),
        //其它文件
        OTHER(2, "other");

        /**
         * Enum constants are shared singletons, so setType or setTypeName changes the value seen
         * by every later caller, including the default type read when a request is constructed.
         */
        private int type;
        private String typeName;

        FileType(int type, String typeName) {
            this.type = type;
            this.typeName = typeName;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }
    }

    /**
     * 下载请求
     */
    public static class TransformRequest {
        private int classId;
        private String url;
        private String md5;
        /**
         * Defaults to OTHER's code, 2, until setType or setAppInfo replaces it.
         */
        private int type = FileType.OTHER.getType();
        private String tag;
        /**
         * apk的包名
         */
        private String apkPackage;
        private String apkVersionName;
        /**
         * apk的版本号
         */
        private int apkVersionCode;

        /**
         * @param url 文件的url路径
         */
        public TransformRequest(String url) {
            // Delegates with classId 0.
            this(0, url);
        }

        /**
         * @param classId 班级id
         * @param url     文件的url路径，用于url重定向
         */
        public TransformRequest(int classId, String url) {
            this.classId = classId;
            this.url = url;
        }

        public int getApkVersionCode() {
            return apkVersionCode;
        }

        /**
         * These APK setters return void and, unlike setAppInfo, leave type unchanged, so a package
         * set this way keeps type at its previous code.
         */
        public void setApkVersionCode(int apkVersionCode) {
            this.apkVersionCode = apkVersionCode;
        }

        public String getApkVersionName() {
            return apkVersionName;
        }

        public void setApkVersionName(String apkVersionName) {
            this.apkVersionName = apkVersionName;
        }

        public String getApkPackage() {
            return apkPackage;
        }

        public void setApkPackage(String apkPackage) {
            this.apkPackage = apkPackage;
        }

        public int getClassId() {
            return classId;
        }

        public TransformRequest setClassId(int classId) {
            this.classId = classId;
            return this;
        }

        public String getUrl() {
            return url;
        }

        public TransformRequest setUrl(String url) {
            this.url = url;
            return this;
        }

        public String getMd5() {
            return md5;
        }

        /**
         * @param md5 文件md5，有md5会互相验证
         */
        public TransformRequest setMd5(String md5) {
            this.md5 = md5;
            return this;
        }

        public int getType() {
            return type;
        }

        /**
         * 设置文件类型
         *
         * @param type 文件类型
         */
        public TransformRequest setType(FileType type) {
            // A null type is ignored and the previous code kept; this is still returned so a chain
            // is not broken.
            if (type != null) {
                this.type = type.getType();
            }
            return this;
        }

        public String getTag() {
            return tag;
        }

        /**
         * 设置文件标签
         *
         * @param tag 文件标签
         */
        public TransformRequest setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * 设置文件的apk信息。设置此信息后，type会等于{@link FileType#APK}。
         */
        public TransformRequest setAppInfo(String appPackage, String versionName, int versionCode) {
            this.apkPackage = appPackage;
            this.apkVersionName = versionName;
            this.apkVersionCode = versionCode;
            // Type is forced to APK (0), overriding an earlier setType; a later setType can change
            // it back while the APK fields stay set.
            this.type = FileType.APK.getType();
            return this;
        }
    }

    /**
     * 下载请求
     */
    public static class DownRequest {
        /**
         * Bit values for flag: ONLY_FROM_BOX is bit 0 (1) and AUTO_RETRY is bit 1 (2), so both
         * together are 3.
         */
        public static final int ONLY_FROM_BOX = 1;
        public static final int AUTO_RETRY = 1 << 1;

        private int classId;
        private String url;
        private String md5;
        private int type = FileType.OTHER.getType();
        private String tag;
        /**
         * 文件的保存路径
         */
        private String savePath;
        /**
         * apk的包名
         */
        private String apkPackage;
        private String apkVersionName;
        /**
         * apk的版本号
         */
        private int apkVersionCode;

        /**
         * Starts as AUTO_RETRY alone (2); setFlag replaces the whole set, while addFlag and
         * removeFlag change only the given bits.
         */
        private int flag = AUTO_RETRY;

        /**
         * @param classId  班级id
         * @param url      文件的url路径
         * @param savePath 文件保存路径
         */
        public DownRequest(int classId, String url, String savePath) {
            this.classId = classId;
            this.url = url;
            this.savePath = savePath;
        }

        /**
         * @param url      文件的url路径
         * @param savePath 文件保存路径
         */
        public DownRequest(String url, String savePath) {
            // Delegates with classId 0.
            this(0, url, savePath);
        }

        /**
         * 设置文件的apk信息。设置此信息后，type会等于{@link FileType#APK}。
         */
        public DownRequest setAppInfo(String appPackage, String versionName, int versionCode) {
            this.apkPackage = appPackage;
            this.apkVersionName = versionName;
            this.apkVersionCode = versionCode;
            // Forces type to APK (0) just as TransformRequest.setAppInfo does; a later setType can
            // still change it.
            this.type = FileType.APK.getType();
            return this;
        }

        public int getClassId() {
            return classId;
        }

        public DownRequest setClassId(int classId) {
            this.classId = classId;
            return this;
        }

        public String getUrl() {
            return url;
        }

        public String getMd5() {
            return md5;
        }

        /**
         * @param md5 文件md5，有md5会互相验证
         */
        public DownRequest setMd5(String md5) {
            this.md5 = md5;
            return this;
        }

        public int getType() {
            return type;
        }

        /**
         * 设置文件类型
         *
         * @param type 文件类型
         */
        public DownRequest setType(FileType type) {
            if (type != null) {
                this.type = type.getType();
            }
            return this;
        }

        public String getTag() {
            return tag;
        }

        /**
         * 设置文件标签
         *
         * @param tag 文件标签
         */
        public DownRequest setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public String getSavePath() {
            return savePath;
        }

        public int getApkVersionCode() {
            return apkVersionCode;
        }

        /**
         * Like the other APK setters here, this leaves type unchanged and returns void.
         */
        public void setApkVersionCode(int apkVersionCode) {
            this.apkVersionCode = apkVersionCode;
        }

        public String getApkVersionName() {
            return apkVersionName;
        }

        public void setApkVersionName(String apkVersionName) {
            this.apkVersionName = apkVersionName;
        }

        public String getApkPackage() {
            return apkPackage;
        }

        public void setApkPackage(String apkPackage) {
            this.apkPackage = apkPackage;
        }

        public int getFlag() {
            return flag;
        }

        /**
         * Overwrites every bit, so setFlag(ONLY_FROM_BOX) also clears the default AUTO_RETRY.
         */
        public void setFlag(int flag) {
            this.flag = flag;
        }

        public void addFlag(int flag) {
            // OR sets the given bits: from 2, addFlag(1) gives 3.
            this.flag = this.flag | flag;
        }

        public void removeFlag(int flag) {
            // AND with the complement clears the given bits: from 3, removeFlag(2) gives 1.
            this.flag = this.flag & ~flag;
        }

        public boolean hasFlag(int flag) {
            // True when any of the given bits is set, so with flag 1 alone hasFlag(3) is already
            // true.
            return (this.flag & flag) > 0;
        }

        public boolean isAutoRetry() {
            return hasFlag(AUTO_RETRY);
        }

        public void setAutoRetry(boolean autoRetry) {
            // Changes only the AUTO_RETRY bit, so an ONLY_FROM_BOX bit keeps its value.
            if (autoRetry) {
                addFlag(AUTO_RETRY);
            } else {
                removeFlag(AUTO_RETRY);
            }
        }
    }

    /**
     * 文件上传请求
     */
    public static class UploadRequest {

        /**
         * By default classId is 0, type is OTHER (2), syncType is 1 and syncWaitTime is 0; unlike
         * the download requests, setType here takes a raw int, so any value is stored.
         */
        private int classId;
        private String localPath;
        private String appId;
        private String md5;
        private int type = FileType.OTHER.getType();
        private String tag;
        private int syncWaitTime;
        private int syncType = 1;
        private String folder;

        /**
         * Leaves appId and localPath null until the chained setters fill them.
         */
        public UploadRequest() {
        }

        public UploadRequest(String appId, String localPath) {
            // Delegates with classId 0.
            this(appId, 0, localPath);
        }

        public UploadRequest(String appId, int classId, String localPath) {
            this.appId = appId;
            this.classId = classId;
            this.localPath = localPath;
        }

        public int getClassId() {
            return classId;
        }

        public UploadRequest setClassId(int classId) {
            this.classId = classId;
            return this;
        }

        public String getLocalPath() {
            return localPath;
        }

        public UploadRequest setLocalPath(String localPath) {
            this.localPath = localPath;
            return this;
        }

        public String getAppId() {
            return appId;
        }

        public UploadRequest setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public String getMd5() {
            return md5;
        }

        public UploadRequest setMd5(String md5) {
            this.md5 = md5;
            return this;
        }

        public int getType() {
            return type;
        }

        public UploadRequest setType(int type) {
            this.type = type;
            return this;
        }

        public String getTag() {
            return tag;
        }

        public UploadRequest setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public int getSyncWaitTime() {
            return syncWaitTime;
        }

        public UploadRequest setSyncWaitTime(int syncWaitTime) {
            this.syncWaitTime = syncWaitTime;
            return this;
        }

        public int getSyncType() {
            return syncType;
        }

        public UploadRequest setSyncType(int syncType) {
            this.syncType = syncType;
            return this;
        }

        public String getFolder() {
            return folder;
        }

        public UploadRequest setFolder(String folder) {
            this.folder = folder;
            return this;
        }
    }

    /**
     * Result of an upload, read through two separate checks: checkStatus tests the service status,
     * checkCode tests the upload code.
     */
    public class UploadResponse {
        //服务状态
        private int status;
        //服务返回的提示语，可直接展示给开发者
        private String message;
        //文件上传状态码 0:上传盒子失败 1:上传成功 2:上传本地成功资源失败
        private int code;
        private String url;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * 检测服务返回状态
         */
        public boolean checkStatus() {
            // Only status 1000 counts as success; every other value gives false.
            return status == 1000;
        }

        /**
         * 检测文件是否上传成功
         */
        public boolean checkCode() {
            // Code 2 differs from 1, so checkCode is false whenever remoteFailed is true.
            return code == 1;
        }

        /**
         * 上传本地成功，同步资源失败
         */
        public boolean remoteFailed() {
            return code == 2;
        }

        /**
         * Codes 0 to 2 map to fixed texts; any other value falls through to the empty string.
         */
        public String getCodeDesc() {
            switch (code) {
                case 0:
                    return "上传盒子失败";
                case 1:
                    return "上传成功";
                case 2:
                    return "上传本地成功,同步资源失败";
            }
            return "";
        }

        @Override
        public String toString() {
            return "UploadResponse{" +
                    "status=" + status +
                    ", message='" + message + '\'' +
                    ", code=" + code +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
}
