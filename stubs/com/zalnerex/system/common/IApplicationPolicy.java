// Stand-in for the maker's vendor device-management SDK (com.zalnerex.system): the application policy
// (silent install and uninstall of packages).
package com.zalnerex.system.common;

public interface IApplicationPolicy {

    /**
     * Installs the apk at apkPath without asking the user; true when the device did it.
     */
    boolean installApplication(String apkPath);

    /**
     * Removes the package without asking the user; true when the device did it.
     */
    boolean uninstallApplication(String packageName);

    /**
     * Disables the package (it cannot be started); true when the device did it.
     */
    boolean setDisableApplication(String packageName);

    /**
     * Enables a disabled package again; true when the device did it.
     */
    boolean setEnableApplication(String packageName);

    boolean setApplicationUninstallationEnabled(String packageName);

    boolean removeDefaultLauncher(String packageName, String className);
}
