// Stand-in for the maker's vendor device-management SDK (com.zalnerex.system): the licence policy
// (the paid device-management licence that unlocks the other policies).
package com.zalnerex.system.common;

public interface ILicensePolicy {

    /**
     * Whether a paid licence is active on this device.
     */
    boolean isPayLicenseActived();

    /**
     * Asks the device to activate the paid licence with this key; true when it was activated.
     */
    boolean activatePayLicense(String licenseKey);
}
