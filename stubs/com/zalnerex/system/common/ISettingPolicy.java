// Stand-in for the maker's vendor device-management SDK (com.zalnerex.system): the settings policy (the system
// settings app and its hidden entries).
package com.zalnerex.system.common;

public interface ISettingPolicy {

    boolean setSettingEnabled();

    boolean setSettingsHiddenState(boolean hidden);
}
