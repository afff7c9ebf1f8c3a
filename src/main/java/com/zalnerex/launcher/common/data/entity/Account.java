/*
 * Holds one login's account as the server returns it, plus local fields, and decides when its
 * access token should be refreshed. needRefreshToken compares the two expiry timestamps with the
 * current time and checks the count of automatic refreshes. refreshAccountInfo merges a refresh
 * answer into this object, keeping any field the answer leaves empty and resetting the count. The
 * nested types carry the server time and the addresses of each service.
 */
package com.zalnerex.launcher.common.data.entity;

import java.util.List;

/**
 * 登录账号: 登录接口返回的账号信息 (JSON), 加上本地补充的登录名、密码和登录状态。
 * 最近一次登录的账号以 JSON 保存在本地 (AccountModel.saveLatelyAccount)。
 */
public class Account {
    /**
     * 令牌临近过期时最多自动刷新的次数
     */
    public static final int MAX_TOKEN_REFRESH_COUNT = 3;
    /**
     * 令牌在过期前这么久 (2天) 开始需要刷新
     */
    private static final long TOKEN_REFRESH_AHEAD = 2880 * 60 * 1000L;

    private long userId;
    private String userName;
    /**
     * 用户类型: 1-学生, 其他为教师
     */
    private int userType;
    private String phone;
    private long schoolId;
    private String schoolName;
    private long groupId;
    private String host;
    private String ip1;
    private String ip2;
    private String ip3;
    private int[] classIds;
    private String avatarPath;
    private String avatarMd5;
    private String roles;

    /**
     * Replaced by refreshAccountInfo when a refresh answer brings a non-null one; refreshToken
     * likewise.
     */
    private String accessToken;
    private String refreshToken;
    /**
     * 访问令牌过期时间 (毫秒时间戳)
     */
    private long expiresIn;
    /**
     * 刷新令牌过期时间 (毫秒时间戳)
     */
    private long refreshExpiresIn;
    /**
     * 已自动刷新令牌的次数
     */
    private int tokenRefreshCount;

    /**
     * false: 账号欠费, 不允许登录
     */
    private Boolean accountLogin;
    /**
     * 欠费提醒内容
     */
    private String accountExpireRemindContent;
    /**
     * 是否允许扫码登录
     */
    private boolean codeLoginEnabled;
    /**
     * 服务器时间
     */
    private TimestampDTO timestampDTO;
    /**
     * 各服务的地址
     */
    private List<MicroAddressDTO> microAddressDTOList;

    /**
     * 登录名 (本地补充)
     */
    private String accountName;
    /**
     * 登录密码 (本地补充)
     */
    private String password;
    /**
     * 1-已登录 (本地补充)
     */
    private int loginStatus;

    /**
     * 是否需要刷新令牌: 访问令牌2天内过期, 刷新令牌仍有效, 且自动刷新次数未用完
     */
    public boolean needRefreshToken() {
        // Read once so the three tests use the same moment.
        long now = System.currentTimeMillis();
        // Example with TOKEN_REFRESH_AHEAD = 172,800,000 ms: an access token expiring in 3 days
        // gives expiresIn - ahead > now, so the result is false. One expiring in 1 day gives true,
        // provided refreshExpiresIn is still in the future and fewer than 3 refreshes were
        // counted. An expiresIn of 0 always satisfies the middle test.
        return tokenRefreshCount < MAX_TOKEN_REFRESH_COUNT
                && expiresIn - TOKEN_REFRESH_AHEAD <= now
                && refreshExpiresIn > now;
    }

    /**
     * 取刷新令牌接口返回的新令牌, 并重新计算自动刷新次数
     */
    public void refreshAccountInfo(Account account) {
        // A null answer leaves the account, including its refresh count, unchanged.
        if (account == null) {
            return;
        }
        // Null tokens in the answer keep the current ones, so a partial answer does not blank a
        // token.
        if (account.accessToken != null) {
            accessToken = account.accessToken;
        }
        if (account.refreshToken != null) {
            refreshToken = account.refreshToken;
        }
        // Zero or negative expiry times in the answer are treated as absent, so the old timestamps
        // stay.
        if (account.expiresIn > 0) {
            expiresIn = account.expiresIn;
        }
        if (account.refreshExpiresIn > 0) {
            refreshExpiresIn = account.refreshExpiresIn;
        }
        if (account.timestampDTO != null) {
            timestampDTO = account.timestampDTO;
        }
        if (account.microAddressDTOList != null) {
            microAddressDTOList = account.microAddressDTOList;
        }
        // Reset even when the answer brought no new token, so the limit checked in
        // needRefreshToken starts over.
        tokenRefreshCount = 0;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public long getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(long schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getIp1() {
        return ip1;
    }

    public void setIp1(String ip1) {
        this.ip1 = ip1;
    }

    public String getIp2() {
        return ip2;
    }

    public void setIp2(String ip2) {
        this.ip2 = ip2;
    }

    public String getIp3() {
        return ip3;
    }

    public void setIp3(String ip3) {
        this.ip3 = ip3;
    }

    /**
     * Returns the stored array itself, so a caller that writes into it changes this account.
     */
    public int[] getClassIds() {
        return classIds;
    }

    /**
     * Keeps the caller's array without copying it.
     */
    public void setClassIds(int[] classIds) {
        this.classIds = classIds;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public String getAvatarMd5() {
        return avatarMd5;
    }

    public void setAvatarMd5(String avatarMd5) {
        this.avatarMd5 = avatarMd5;
    }

    public String getRoles() {
        return roles;
    }

    public void setRoles(String roles) {
        this.roles = roles;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    /**
     * Milliseconds since the epoch, compared with System.currentTimeMillis in needRefreshToken; 0
     * when never set.
     */
    public long getExpiresIn() {
        return expiresIn;
    }

    /**
     * A time less than two days ahead makes needRefreshToken treat the token as due, given its
     * other two conditions.
     */
    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    /**
     * A value at or before the current time makes needRefreshToken return false, whatever the
     * access token's expiry.
     */
    public long getRefreshExpiresIn() {
        return refreshExpiresIn;
    }

    public void setRefreshExpiresIn(long refreshExpiresIn) {
        this.refreshExpiresIn = refreshExpiresIn;
    }

    public int getTokenRefreshCount() {
        return tokenRefreshCount;
    }

    /**
     * needRefreshToken returns false once this reaches MAX_TOKEN_REFRESH_COUNT; refreshAccountInfo
     * sets it back to 0.
     */
    public void setTokenRefreshCount(int tokenRefreshCount) {
        this.tokenRefreshCount = tokenRefreshCount;
    }

    /**
     * Null when the login answer had no such field, which is not the same as false; unboxing a
     * null here into a boolean throws NullPointerException.
     */
    public Boolean getAccountLogin() {
        return accountLogin;
    }

    public void setAccountLogin(Boolean accountLogin) {
        this.accountLogin = accountLogin;
    }

    public String getAccountExpireRemindContent() {
        return accountExpireRemindContent;
    }

    public void setAccountExpireRemindContent(String accountExpireRemindContent) {
        this.accountExpireRemindContent = accountExpireRemindContent;
    }

    /**
     * False when the answer omits it, since the field is a primitive.
     */
    public boolean isCodeLoginEnabled() {
        return codeLoginEnabled;
    }

    public void setCodeLoginEnabled(boolean codeLoginEnabled) {
        this.codeLoginEnabled = codeLoginEnabled;
    }

    /**
     * Replaced by refreshAccountInfo only when the refresh answer carries a non-null one.
     */
    public TimestampDTO getTimestampDTO() {
        return timestampDTO;
    }

    public void setTimestampDTO(TimestampDTO timestampDTO) {
        this.timestampDTO = timestampDTO;
    }

    /**
     * The list itself is returned. It is null when the login answer had none, and
     * refreshAccountInfo swaps in a new list only when one is given.
     */
    public List<MicroAddressDTO> getMicroAddressDTOList() {
        return microAddressDTOList;
    }

    public void setMicroAddressDTOList(List<MicroAddressDTO> microAddressDTOList) {
        this.microAddressDTOList = microAddressDTOList;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    /**
     * 账号信息已补全 (inferred: the login answer's "completed"; absent means not completed)
     */
    private boolean completed;

    /**
     * 服务热线 (inferred: the login answer's "hotLine")
     */
    private String hotLine;

    /**
     * Returns the completed flag, false when it was never filled in.
     */
    public boolean checkCompleted() {
        return completed;
    }

    /**
     * Null when the answer carried no hot line.
     */
    public String getHotLine() {
        return hotLine;
    }

    /**
     * 服务器时间
     */
    public static class TimestampDTO {
        /**
         * 毫秒时间戳
         */
        private String dateTime;

        /**
         * Kept as text, so callers must parse it into a number; null when the answer omitted it.
         */
        public String getDateTime() {
            return dateTime;
        }

        public void setDateTime(String dateTime) {
            this.dateTime = dateTime;
        }
    }

    /**
     * 一种服务的地址列表
     */
    public static class MicroAddressDTO {
        /**
         * 服务类型, 如 SA106003 (桌面服务), SB101001 (微服务)
         */
        private String serverType;
        /**
         * 协议, 如 HTTP
         */
        private String protocol;
        /**
         * host[:port] 列表
         */
        private List<String> microAddresses;

        /**
         * Compare with codes such as those in Constants.ServerType to pick a service's addresses.
         */
        public String getServerType() {
            return serverType;
        }

        public void setServerType(String serverType) {
            this.serverType = serverType;
        }

        public String getProtocol() {
            return protocol;
        }

        public void setProtocol(String protocol) {
            this.protocol = protocol;
        }

        /**
         * Entries carry no scheme, since the protocol field is separate; null when the answer
         * omitted the list.
         */
        public List<String> getMicroAddresses() {
            return microAddresses;
        }

        public void setMicroAddresses(List<String> microAddresses) {
            this.microAddresses = microAddresses;
        }
    }
}
