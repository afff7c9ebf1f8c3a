/*
 * Plain data holder for one managed app's name, package, version and forced-update flag.
 * CPVDAppData.updateAppInfo reads every getter to fill one app row, storing forced as 1 or 0.
 */
package com.zalnerex.provider.core.db;

/**
 * An app the platform manages for the user, as shared through
 * {@link com.zalnerex.provider.constants.CPVDConstants#URI_APP}.
 */
public class CPVDApp {

    private String appName;
    /**
     * Together with the user id, pkgName makes up the app table's primary key (user_id,
     * package_name).
     */
    private String pkgName;
    /**
     * Written to the version_code INTEGER column; stays 0 when never set.
     */
    private int versionCode;
    private String versionName;
    /**
     * Whether the update of this app is forced.
     */
    private boolean forced;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public boolean isForced() {
        return forced;
    }

    public void setForced(boolean forced) {
        this.forced = forced;
    }
}
