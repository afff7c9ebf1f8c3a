// Stand-in for the maker's vendor device-management SDK (com.zalnerex.system): the firewall policy
// (per-app network access and the allowed domains).
package com.zalnerex.system.common;

import java.util.List;

public interface IFirewallPolicy {

    /**
     * Domains every app may reach while the firewall is on.
     */
    boolean addDomainsRules(List<String> allowDomains);

    /**
     * For each package: the domains it may reach (allowDomains) and those it may not (denyDomains).
     */
    boolean addAppDomainsRules(List<String> packageNames, List<String> allowDomains, List<String> denyDomains);

    /**
     * Packages that get no network at all.
     */
    boolean addDenyApps(List<String> packageNames);

    /**
     * Packages that keep full network access.
     */
    boolean addAllowApps(List<String> packageNames);

    boolean cleanDomainRules();

    boolean cleanAppRules();

    /**
     * Switches the firewall (the device's iptables rules) on or off.
     */
    boolean setIptablesOption(boolean enable);
}
