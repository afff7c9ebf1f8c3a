/*
 * Wraps each vendor policy object from SystemPolicy in a JDK dynamic proxy and keeps that proxy in
 * a static field, building it the first time its getter is called. Every call on a proxy goes
 * through one handler. The handler builds a text of the interface name, method and arguments, and
 * invokes the real object by reflection. It logs the result, and when the target throws, it asks
 * defaultValue for a fallback matching the method's return type.
 */
package com.zalnerex.launcher.common.sdk.proxy;

import com.zalnerex.launcher.component.MyLog;
import com.zalnerex.system.common.IApplicationPolicy;
import com.zalnerex.system.common.IDevicePolicy;
import com.zalnerex.system.common.IFirewallPolicy;
import com.zalnerex.system.common.ILicensePolicy;
import com.zalnerex.system.common.IRestrictionPolicy;
import com.zalnerex.system.common.ISettingPolicy;
import com.zalnerex.system.common.SystemPolicy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;

/**
 * 设备管控 SDK 代理: the launcher's access to the vendor device-management policies. Every call is
 * logged with its result; a call the device rejects with an exception (e.g. no licence, no admin
 * rights) is logged and answers false (0 / null for other return types) instead of throwing.
 */
public class PolicyManager {

    private static final String TAG = "SDK[Lc] ";

    /**
     * Each field is null until its getter first runs; the getter then stores the proxy it builds
     * and hands that one out afterwards.
     */
    private static volatile IApplicationPolicy applicationPolicy;
    private static volatile IRestrictionPolicy restrictionPolicy;
    private static volatile IFirewallPolicy firewallPolicy;
    private static volatile ILicensePolicy licensePolicy;
    private static volatile IDevicePolicy devicePolicy;
    private static volatile ISettingPolicy settingPolicy;

    /**
     * SystemPolicy is only asked for the policy object while no proxy is stored, so the target is
     * fixed at first use.
     */
    public static IApplicationPolicy getApplicationPolicyProxy() {
        if (applicationPolicy == null) {
            applicationPolicy = proxy(IApplicationPolicy.class, SystemPolicy.getApplicationPolicy());
        }
        return applicationPolicy;
    }

    public static IRestrictionPolicy getRestrictionPolicyProxy() {
        if (restrictionPolicy == null) {
            restrictionPolicy = proxy(IRestrictionPolicy.class, SystemPolicy.getRestrictionPolicy());
        }
        return restrictionPolicy;
    }

    public static IFirewallPolicy getFirewallPolicyProxy() {
        if (firewallPolicy == null) {
            firewallPolicy = proxy(IFirewallPolicy.class, SystemPolicy.getFirewallPolicy());
        }
        return firewallPolicy;
    }

    public static ILicensePolicy getLicensePolicyProxy() {
        if (licensePolicy == null) {
            licensePolicy = proxy(ILicensePolicy.class, SystemPolicy.getLicensePolicy());
        }
        return licensePolicy;
    }

    public static IDevicePolicy getDevicePolicyProxy() {
        if (devicePolicy == null) {
            devicePolicy = proxy(IDevicePolicy.class, SystemPolicy.getDevicePolicy());
        }
        return devicePolicy;
    }

    public static ISettingPolicy getSettingPolicyProxy() {
        if (settingPolicy == null) {
            settingPolicy = proxy(ISettingPolicy.class, SystemPolicy.getSettingPolicy());
        }
        return settingPolicy;
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(final Class<T> type, final T target) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Methods declared by Object, such as toString or hashCode, go straight to the
                // target, unlogged and outside the fallback below.
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(target, args);
                }
                // For a method m called with "a" and 1 on ISettingPolicy this reads
                // ISettingPolicy.m[a, 1]; deepToString also prints the contents of array
                // arguments.
                String call = type.getSimpleName() + "." + method.getName()
                        + (args == null ? "()" : Arrays.deepToString(args));
                try {
                    Object result = method.invoke(target, args);
                    MyLog.i(TAG, call + " : " + result);
                    return result;
                } catch (InvocationTargetException e) {
                    MyLog.w(TAG, call + " 执行异常", e.getCause());
                    return defaultValue(method.getReturnType());
                }
            }
        });
    }

    /**
     * A proxy cannot hand null back for a primitive return, so boolean, int and long get false, 0
     * and 0L, while object and void returns get null.
     */
    private static Object defaultValue(Class<?> returnType) {
        if (returnType == boolean.class) {
            return false;
        } else if (returnType == int.class) {
            return 0;
        } else if (returnType == long.class) {
            return 0L;
        }
        return null;
    }
}
