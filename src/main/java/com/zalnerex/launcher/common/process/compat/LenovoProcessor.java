/*
 * Device-specific SdkProcessor whose roster write set is reduced to the single wildcard "*" and
 * whose domain rule set is emptied without calling the base.
 */
package com.zalnerex.launcher.common.process.compat;

import java.util.Set;

class LenovoProcessor extends SdkProcessor {
	@Override
	protected void dealRoster(Set<String> rulesRosterSet, Set<String> rosterWrite) {
		super.dealRoster(rulesRosterSet, rosterWrite);
		rosterWrite.clear();
		rosterWrite.add("*");
	}
	
	@Override
	protected void dealDomainRules(Set<String> rulesDomainSet) {
		rulesDomainSet.clear();
	}
}
