// Stand-in for the maker's vendor device-management SDK (com.zalnerex.system): the device policy (lock screen,
// status-bar drop-down menu).
package com.zalnerex.system.common;

public interface IDevicePolicy {

    boolean removeLockScreen();

    boolean setDropMenuHiddenState(boolean hidden);
}
