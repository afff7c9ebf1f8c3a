// Stand-in for the maker's separate platform SDK (com.zalnerex.platform.hotfix): one app's hot-fix
// patch entry of the school's patch list.
package com.zalnerex.platform.hotfix;

public class PatchInfo {

    private String packageName;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        return "PatchInfo{packageName='" + packageName + "'}";
    }
}
