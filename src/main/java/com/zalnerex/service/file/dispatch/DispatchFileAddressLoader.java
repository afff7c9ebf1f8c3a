/*
 * Keeps, in static maps shared by every instance, the address list for each classId and server
 * type and the index of the address in use. loadServiceAddresses fills the cache from the
 * "serviceAddresses" JSON property, nextMicro advances the index to fail over, and getDomainOrIp
 * and getMicroUrl read the address at that index. All of these lock on SERVICE_ADDRESSES, and the
 * getters return null until a list is loaded. clearUrl empties both maps, so later lookups return
 * null again until the next load.
 */
package com.zalnerex.service.file.dispatch;

import android.support.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.zalnerex.service.AddressLoader;
import com.zalnerex.service.ServiceAddress;
import com.zalnerex.service.log.ServiceLog;
import com.zalnerex.service.utils.ConfigLoader;
import com.zalnerex.service.utils.ServiceJsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class DispatchFileAddressLoader extends AddressLoader {

    public static final String TAG = "DispatchFileAddressLoader";

    /**
     * Broadcast actions sent by DispatchFileService: force check from checkStatus, auto check
     * before each transfer call.
     */
    public static final String ACTION_FORCE_CHECK = "com.zalnerex.service.box.force_check";
    public static final String ACTION_AUTO_CHECK = "com.zalnerex.service.box.auto_check";

    /**
     * 保存了每个服务类型的配置信息
     */
    private static final Map<String, List<ServiceAddress>> SERVICE_ADDRESSES = new HashMap<>();
    /**
     * 每个服务类型对应的服务地址位置
     */
    private static final Map<String, Integer> SERVICE_POSITIONS = new ConcurrentHashMap<>();

    @Override
    public void loadServiceAddresses(int classId, @NonNull String serverType) {
        synchronized (SERVICE_ADDRESSES) {
            Properties p = ConfigLoader.loadConfig(classId, serverType);
            List<ServiceAddress> addressList = ServiceJsonUtil.parseJsonToList(p.getProperty("serviceAddresses"),
                    new TypeToken<List<ServiceAddress>>() {
                    }.getType());
            // Same key format as the other methods, so lookups hit this entry.
            String key = createKey(classId, serverType);
            // A null parse result drops the cached list, so the getters return null; the stored
            // position is left untouched.
            if (addressList != null) {
                SERVICE_ADDRESSES.put(key, addressList);
            } else {
                SERVICE_ADDRESSES.remove(key);
            }
        }
    }

    @Override
    public void updateServiceAddresses(int classId, @NonNull String serverType, List<ServiceAddress> addresses) {
        // Only writes JSON into the Properties; the in-memory cache keeps the old list until
        // loadServiceAddresses runs again.
        Properties p = ConfigLoader.loadConfig(classId, serverType);
        p.setProperty("serviceAddresses", ServiceJsonUtil.objToJson(addresses));
    }

    @Override
    public boolean nextMicro(int classId, @NonNull String serverType) {
        synchronized (SERVICE_ADDRESSES) {
            String key = createKey(classId, serverType);
            List<ServiceAddress> addressList = SERVICE_ADDRESSES.get(key);
            int position = getPosition(key);
            // With two addresses, position 0 moves to 1 and returns true. At 1 there is no next
            // address, so the position resets to 0 and false is returned.
            boolean isEmpty = addressList == null || addressList.isEmpty() || addressList.size() <= position + 1;
            if (isEmpty) {
                // Resetting to 0 lets the next round of failover start again from the first
                // address.
                SERVICE_POSITIONS.put(key, 0);
                //没有可以切换的
                return false;
            } else {
                SERVICE_POSITIONS.put(key, position + 1);
                return true;
            }
        }
    }

    @Override
    public String getDomainOrIp(int classId, @NonNull String serverType) {
        synchronized (SERVICE_ADDRESSES) {
            String key = createKey(classId, serverType);
            List<ServiceAddress> addressList = SERVICE_ADDRESSES.get(key);
            int position = getPosition(key);
            // A position at or past the list end, for example after a shorter list is loaded,
            // gives null instead of an index error.
            boolean isEmpty = addressList == null || addressList.isEmpty() || addressList.size() <= position;
            if (isEmpty) {
                //没有可以用的
                return null;
            } else {
                String url = addressList.get(position).getIp();
                return formatUrl(url);
            }
        }
    }

    @Override
    public String getMicroUrl(int classId, String serverType, String microServer) {
        synchronized (SERVICE_ADDRESSES) {
            String key = createKey(classId, serverType);
            List<ServiceAddress> addressList = SERVICE_ADDRESSES.get(key);
            int position = getPosition(key);
            boolean isEmpty = addressList == null || addressList.isEmpty() || addressList.size() <= position;
            if (isEmpty) {
                //没有可以用的
                return null;
            } else {
                // Reads the url field, not the ip used by getDomainOrIp, and combines it with
                // microServer.
                String url = addressList.get(position).getUrl();
                return formatUrl(url, microServer);
            }
        }
    }

    private int getPosition(String key) {
        Integer position = SERVICE_POSITIONS.get(key);
        // No stored entry means the first address.
        return position == null ? 0 : position;
    }

    private String createKey(int classId, String serverType) {
        // classId 5 with serverType "x" gives the key "5_x".
        return classId + "_" + serverType;
    }

    /**
     * 清理盒子URL缓存，目前只在盒子状态重新检查成功时使用
     */
    public static void clearUrl() {
        // Takes the same lock as the readers, so no lookup sees one map cleared and the other not.
        synchronized (SERVICE_ADDRESSES) {
            ServiceLog.i(TAG ,"清理所有缓存的URL");
            SERVICE_ADDRESSES.clear();
            SERVICE_POSITIONS.clear();
        }
    }
}
