/*
 * Processor variant that reports SDK support only when unrooted and, for students, adds to
 * blackSet every installed package outside the dynamic white set, the fixed white list and the
 * device black list, then one fixed input-method package.
 */
package com.zalnerex.launcher.common.process.compat;

import android.content.pm.ApplicationInfo;

import com.xh.xhcore.common.util.XHLog;
import com.zalnerex.launcher.common.base.BaseApplication;
import com.zalnerex.launcher.common.device.DeviceSupportCompat;
import com.zaze.utils.AppUtil;
import com.zaze.utils.ZCommand;

import java.util.List;
import java.util.Set;

class SamsungV3Processor extends SdkProcessor {
	@Override
	public boolean isSdkSupport() {
		return !ZCommand.isRoot();
	}

	@Override
	void studentFirewall(Set<String> whiteSet, Set<String> blackSet) {
		super.studentFirewall(whiteSet, blackSet);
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
		// Added after the loop, so this package is blocked even when it appears in one of the skip
		// lists.
		blackSet.add("com.sec.android.inputmethod");
	}
}
