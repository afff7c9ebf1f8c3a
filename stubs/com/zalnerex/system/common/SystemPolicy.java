// Stand-in for the maker's vendor device-management SDK (com.zalnerex.system): its entry point, which
// hands out the device's policies. The stand-in device is an UnmanagedDevice: it records each request
// and answers as a device without vendor management.
package com.zalnerex.system.common;

public class SystemPolicy {

    public static IApplicationPolicy getApplicationPolicy() {
        return UnmanagedDevice.getInstance();
    }

    public static IRestrictionPolicy getRestrictionPolicy() {
        return UnmanagedDevice.getInstance();
    }

    public static IFirewallPolicy getFirewallPolicy() {
        return UnmanagedDevice.getInstance();
    }

    public static ILicensePolicy getLicensePolicy() {
        return UnmanagedDevice.getInstance();
    }

    public static IDevicePolicy getDevicePolicy() {
        return UnmanagedDevice.getInstance();
    }

    public static ISettingPolicy getSettingPolicy() {
        return UnmanagedDevice.getInstance();
    }
}
