/*
 * Device-specific SdkProcessor that reports SDK support only on unrooted devices, blocks installed
 * apps that are on no list for students, and drops domain rules on older Android versions.
 */
package com.zalnerex.launcher.common.process.compat;

import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.xh.xhcore.common.util.XHLog;
import com.zalnerex.launcher.common.base.BaseApplication;
import com.zalnerex.launcher.common.device.DeviceSupportCompat;
import com.zaze.utils.AppUtil;
import com.zaze.utils.ZCommand;

import java.util.List;
import java.util.Set;

class SamsungProcessor extends SdkProcessor {
	@Override
	public boolean isSdkSupport() {
		return !ZCommand.isRoot();
	}

	@Override
	void studentFirewall(Set<String> whiteSet, Set<String> blackSet) {
		super.studentFirewall(whiteSet, blackSet);
		// 动态黑白名单， 全部阻断
		XHLog.i("FireWall[Lc] ", "客户端 - 学生端 执行特殊防火墙规则");
		Set<String> fixWhiteSet = DeviceSupportCompat.getInstance().getFixAppWhiteList();
		Set<String> blackPkgSet = DeviceSupportCompat.getInstance().getAppBlackList();
		List<ApplicationInfo> appInfoList = AppUtil.getInstalledApplications(BaseApplication.getInstance(), 0);
		String packageName;
		for (ApplicationInfo info : appInfoList) {
			packageName = info.packageName;
			// 动态白名单匹配
			if (whiteSet.contains(packageName)) {
				continue;
			}
			// 固定los白名单匹配
			if (fixWhiteSet.contains(packageName)) {
				continue;
			}
			// 黑名单匹配
			if (blackPkgSet.contains(packageName)) {
				continue;
			}

			blackSet.add(packageName);
		}
	}

	@Override
	protected void dealDomainRules(Set<String> rulesDomainSet) {
		super.dealDomainRules(rulesDomainSet);
		// 5.0及以下设备不上域名规则
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
			rulesDomainSet.clear();
		}
	}

	@Override
	protected void dealRoster(Set<String> rulesRosterSet, Set<String> rosterWrite) {
		super.dealRoster(rulesRosterSet, rosterWrite);
	}
}
