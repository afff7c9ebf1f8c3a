package com.zalnerex.launcher.component.firewall;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.zalnerex.launcher.common.constants.Network;
import com.zalnerex.launcher.common.data.entity.FirewallRoster;
import com.zalnerex.launcher.component.MyLog;
import com.zaze.utils.ZCommand;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Root 防火墙: per-app network rules in iptables (needs root). The rules live in the chain
 * {@value #CHAIN}, which OUTPUT jumps to first: a forbidden app's traffic is rejected by its uid,
 * an allowed app's traffic returns to the normal rules. Rules are checked in roster order, so the
 * first roster of a uid decides.
 */
public final class Api {

    private static final String TAG = "Firewall[Lc] ";
    private static final String CHAIN = "zalnerex";
    private static final String PREFS_NAME = "firewall_api";
    private static final String KEY_ENABLED = "enabled";

    private Api() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Whether the root firewall may apply rules.
     */
    public static boolean isEnabled(Context context) {
        return prefs(context).getBoolean(KEY_ENABLED, false);
    }

    public static void setEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_ENABLED, enabled).apply();
        MyLog.i(TAG, "Root防火墙 " + (enabled ? "启用" : "停用"));
    }

    /**
     * Removes the firewall chain and the jump to it.
     *
     * @param showErrors log a failure as a warning
     */
    public static boolean purgeIptables(Context context, boolean showErrors) {
        ZCommand.CommandResult result = ZCommand.execRootCmdForRes(new String[]{
                "iptables -D OUTPUT -j " + CHAIN + " 2>/dev/null",
                "iptables -F " + CHAIN + " 2>/dev/null",
                "iptables -X " + CHAIN + " 2>/dev/null",
                "true"
        });
        boolean success = ZCommand.isSuccess(result);
        if (!success && showErrors) {
            MyLog.w(TAG, "清除Root防火墙规则失败 : " + result.errorMsg);
        }
        return success;
    }

    /**
     * Replaces the firewall rules with the rosters' (a disabled firewall only purges them).
     *
     * @param showErrors log a failure as a warning
     */
    public static boolean applyIptablesRules(Context context, List<FirewallRoster> rosters, boolean showErrors) {
        if (!isEnabled(context)) {
            MyLog.i(TAG, "Root防火墙未启用, 仅清除规则");
            return purgeIptables(context, showErrors);
        }
        Set<String> rules = new LinkedHashSet<>();
        PackageManager packageManager = context.getPackageManager();
        for (FirewallRoster roster : rosters) {
            int uid;
            try {
                uid = packageManager.getApplicationInfo(roster.getPackageName(), 0).uid;
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            String target = roster.getNetwork() == Network.FORBIDDEN.ordinal() ? "REJECT" : "RETURN";
            rules.add("iptables -A " + CHAIN + " -m owner --uid-owner " + uid + " -j " + target);
        }

        List<String> script = new ArrayList<>();
        script.add("iptables -N " + CHAIN + " 2>/dev/null");
        script.add("iptables -F " + CHAIN);
        script.add("iptables -D OUTPUT -j " + CHAIN + " 2>/dev/null");
        script.add("iptables -I OUTPUT 1 -j " + CHAIN);
        script.addAll(rules);
        ZCommand.CommandResult result = ZCommand.execRootCmdForRes(script.toArray(new String[0]));
        boolean success = ZCommand.isSuccess(result);
        if (success) {
            MyLog.i(TAG, "Root防火墙规则已生效 : " + rules.size() + " 条");
        } else if (showErrors) {
            MyLog.w(TAG, "Root防火墙规则执行失败 : " + result.errorMsg);
        }
        return success;
    }
}
