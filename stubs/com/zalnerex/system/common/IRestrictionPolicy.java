// Stand-in for the maker's vendor device-management SDK (com.zalnerex.system): the restriction policy.
package com.zalnerex.system.common;

public interface IRestrictionPolicy {

    /**
     * Makes the input method with this id the device's default; true when the device did it.
     */
    boolean setInputMethod(String inputMethodId);

    boolean allowFirmwareRecovery(boolean allow);

    boolean allowFactoryReset(boolean allow);

    boolean allowSafeMode(boolean allow);

    boolean allowOTAUpgrade(boolean allow);

    boolean setSdCardState(boolean enable);

    boolean setMTPEnabled(boolean enable);

    boolean setUsbDebuggingEnabled(boolean enable);

    boolean setScreenCapture(boolean enable);
}
