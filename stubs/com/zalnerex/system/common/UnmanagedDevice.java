// Stand-in for the maker's vendor device-management SDK (com.zalnerex.system): the device behind the
// policies. This stand-in is a device without vendor management: it records every request it gets
// (method and arguments, in order) and answers as an unmanaged device does, so no policy is applied
// (every call answers false), no licence is active and every licence activation is refused.
package com.zalnerex.system.common;

import com.zalnerex.system.common.log.MdmLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class UnmanagedDevice implements IApplicationPolicy, IRestrictionPolicy, IFirewallPolicy, ILicensePolicy,
        IDevicePolicy, ISettingPolicy {

    private static final String TAG = "UnmanagedDevice";
    private static final UnmanagedDevice INSTANCE = new UnmanagedDevice();

    private final List<String> requests = new ArrayList<>();

    public static UnmanagedDevice getInstance() {
        return INSTANCE;
    }

    /**
     * The requests received so far, oldest first, each as "method(arg, ...)".
     */
    public List<String> getRequests() {
        synchronized (requests) {
            return Collections.unmodifiableList(new ArrayList<>(requests));
        }
    }

    public void clearRequests() {
        synchronized (requests) {
            requests.clear();
        }
    }

    private boolean refuse(String method, Object... args) {
        String request = method + "(" + (args.length == 0 ? "" : Arrays.deepToString(args).replaceAll("^\\[|\\]$", "")) + ")";
        synchronized (requests) {
            requests.add(request);
        }
        MdmLog.i(TAG, "unmanaged device, not applied: " + request);
        return false;
    }

    @Override
    public boolean installApplication(String apkPath) {
        return refuse("installApplication", apkPath);
    }

    @Override
    public boolean uninstallApplication(String packageName) {
        return refuse("uninstallApplication", packageName);
    }

    @Override
    public boolean setDisableApplication(String packageName) {
        return refuse("setDisableApplication", packageName);
    }

    @Override
    public boolean setEnableApplication(String packageName) {
        return refuse("setEnableApplication", packageName);
    }

    @Override
    public boolean setInputMethod(String inputMethodId) {
        return refuse("setInputMethod", inputMethodId);
    }

    @Override
    public boolean addDomainsRules(List<String> allowDomains) {
        return refuse("addDomainsRules", allowDomains);
    }

    @Override
    public boolean addAppDomainsRules(List<String> packageNames, List<String> allowDomains, List<String> denyDomains) {
        return refuse("addAppDomainsRules", packageNames, allowDomains, denyDomains);
    }

    @Override
    public boolean addDenyApps(List<String> packageNames) {
        return refuse("addDenyApps", packageNames);
    }

    @Override
    public boolean addAllowApps(List<String> packageNames) {
        return refuse("addAllowApps", packageNames);
    }

    @Override
    public boolean cleanDomainRules() {
        return refuse("cleanDomainRules");
    }

    @Override
    public boolean cleanAppRules() {
        return refuse("cleanAppRules");
    }

    @Override
    public boolean setIptablesOption(boolean enable) {
        return refuse("setIptablesOption", enable);
    }

    @Override
    public boolean isPayLicenseActived() {
        refuse("isPayLicenseActived");
        return false;
    }

    @Override
    public boolean activatePayLicense(String licenseKey) {
        return refuse("activatePayLicense", licenseKey == null ? null : "<key>");
    }

    @Override
    public boolean allowFirmwareRecovery(boolean allow) {
        return refuse("allowFirmwareRecovery", allow);
    }

    @Override
    public boolean allowFactoryReset(boolean allow) {
        return refuse("allowFactoryReset", allow);
    }

    @Override
    public boolean allowSafeMode(boolean allow) {
        return refuse("allowSafeMode", allow);
    }

    @Override
    public boolean allowOTAUpgrade(boolean allow) {
        return refuse("allowOTAUpgrade", allow);
    }

    @Override
    public boolean setSdCardState(boolean enable) {
        return refuse("setSdCardState", enable);
    }

    @Override
    public boolean setMTPEnabled(boolean enable) {
        return refuse("setMTPEnabled", enable);
    }

    @Override
    public boolean setUsbDebuggingEnabled(boolean enable) {
        return refuse("setUsbDebuggingEnabled", enable);
    }

    @Override
    public boolean setScreenCapture(boolean enable) {
        return refuse("setScreenCapture", enable);
    }

    @Override
    public boolean setApplicationUninstallationEnabled(String packageName) {
        return refuse("setApplicationUninstallationEnabled", packageName);
    }

    @Override
    public boolean removeDefaultLauncher(String packageName, String className) {
        return refuse("removeDefaultLauncher", packageName, className);
    }

    @Override
    public boolean removeLockScreen() {
        return refuse("removeLockScreen");
    }

    @Override
    public boolean setDropMenuHiddenState(boolean hidden) {
        return refuse("setDropMenuHiddenState", hidden);
    }

    @Override
    public boolean setSettingEnabled() {
        return refuse("setSettingEnabled");
    }

    @Override
    public boolean setSettingsHiddenState(boolean hidden) {
        return refuse("setSettingsHiddenState", hidden);
    }
}
