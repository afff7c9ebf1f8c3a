/*
 * Device-specific SdkProcessor that runs the base rule handling, then empties the domain rule set
 * and adds one input-method package to the roster write set.
 */
package com.zalnerex.launcher.common.process.compat;

import java.util.Set;

class HuaWeiProcessor extends SdkProcessor {
	@Override
	protected void dealDomainRules(Set<String> rulesDomainSet) {
		super.dealDomainRules(rulesDomainSet);
		rulesDomainSet.clear();
	}

	@Override
	protected void dealRoster(Set<String> rulesRosterSet, Set<String> rosterWrite) {
		super.dealRoster(rulesRosterSet, rosterWrite);
		rosterWrite.add("com.baidu.input_huawei"); // 百度输入法
	}
}
