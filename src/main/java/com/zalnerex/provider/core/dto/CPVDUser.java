/*
 * Mutable bean for one platform user, filled field by field through setters. CPVDUserDao sets only
 * the fields that have a column in the user table; classIds, avatarPath, avatarMd5, roles,
 * deviceNum, environment, microService, the two micro arrays and loginStatus stay null or 0 for a
 * user read that way. The array getters and setters hand over the same array object in both
 * directions, so a caller that changes an array also changes this user.
 */
package com.zalnerex.provider.core.dto;

/**
 * The logged-in platform user as shared through the CPVD provider: the user row
 * ({@link com.zalnerex.provider.constants.CPVDConstants#URI_USER}) and, complete, as JSON in the
 * CPVD cache under "user".
 */
public class CPVDUser {

    /**
     * Filled from the user_id column; 0 when that column is absent or NULL.
     */
    private long userId;
    private String username;
    /**
     * Kept in the user table's session column, not a column named after this field.
     */
    private String accessToken;
    /**
     * Narrowed from the long read out of user_type.
     */
    private int userType;
    private String phone;
    /**
     * schoolId and groupId fall back to 0, not null, when their columns are missing.
     */
    private long schoolId;
    private String schoolName;
    private long groupId;
    /**
     * host, ip1, ip2 and ip3 each map one to one to a TEXT column of the same name and fall back
     * to null.
     */
    private String host;
    private String ip1;
    private String ip2;
    private String ip3;
    /**
     * accountName is kept in the account_name column, apart from username in user_name.
     */
    private String accountName;
    private String password;
    /**
     * No user table column holds this, so CPVDUserDao leaves it null.
     */
    private int[] classIds;
    private String avatarPath;
    private String avatarMd5;
    /**
     * Held as one string; nothing in this class splits it.
     */
    private String roles;
    private String deviceNum;
    /**
     * Server environment the user logged in to (1 production ... 4 development).
     */
    private int environment;
    /**
     * The string microService and the two arrays below have no user table columns and are set only
     * through their setters.
     */
    private String microService;
    private String[] microServerArray;
    private String[] microRestfulArray;
    /**
     * 1 logged in, 2 logged out.
     */
    private int loginStatus;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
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

    /**
     * Returns the stored array itself; writes into it change this user.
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

    public String getDeviceNum() {
        return deviceNum;
    }

    public void setDeviceNum(String deviceNum) {
        this.deviceNum = deviceNum;
    }

    public int getEnvironment() {
        return environment;
    }

    public void setEnvironment(int environment) {
        this.environment = environment;
    }

    public String getMicroService() {
        return microService;
    }

    public void setMicroService(String microService) {
        this.microService = microService;
    }

    /**
     * Returns the stored array itself, as getClassIds does.
     */
    public String[] getMicroServerArray() {
        return microServerArray;
    }

    public void setMicroServerArray(String[] microServerArray) {
        this.microServerArray = microServerArray;
    }

    public String[] getMicroRestfulArray() {
        return microRestfulArray;
    }

    public void setMicroRestfulArray(String[] microRestfulArray) {
        this.microRestfulArray = microRestfulArray;
    }

    /**
     * Values follow the field comment; an unset status reads 0, which matches neither 1 nor 2.
     */
    public int getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }
}
