/*
 * Gathers cache clearing for user session data, the shared memory cache and ApplicationManager
 * into one object. It also passes string and byte-array reads and writes straight through to
 * MemoryCacheManager. The full-clear and memory-callback methods are synchronized on the object,
 * so they do not interleave with one another.
 */
package com.zalnerex.launcher.common.cache

import com.zalnerex.launcher.common.data.BaseLocalDataSource
import com.zalnerex.launcher.common.util.app.ApplicationManager
import com.zalnerex.provider.core.db.CPVDUserData
import com.zaze.utils.cache.MemoryCacheManager

import kotlin.jvm.JvmStatic
import kotlin.jvm.Synchronized

object CacheManager {

  /**
   * 清理用户缓存
   */
  @JvmStatic
  fun clearUserCache() {
    // This method itself is not synchronized, so direct callers do not take the object lock.
    SessionData.clearCache()
    CPVDUserData.clearCache()
    BaseLocalDataSource.clearDbSession()
  }

  @JvmStatic
  @Synchronized
  fun clearCache() {
    clearUserCache()
    MemoryCacheManager.clearMemoryCache()
    ApplicationManager.clearAllCache()
  }

  @JvmStatic
  @Synchronized
  fun onTrimMemory(level: Int) {
    // Unlike onLowMemory, a trim request leaves the user session caches in place.
    MemoryCacheManager.onTrimMemory(level)
    ApplicationManager.clearAllCache()
  }

  @JvmStatic
  @Synchronized
  fun onLowMemory() {
    // Low memory clears user data as well as the memory caches.
    clearUserCache()
    MemoryCacheManager.onLowMemory()
    ApplicationManager.clearAllCache()
  }

  @JvmStatic
  fun getCache(key: String?): String {
    return MemoryCacheManager.getCache(key)
  }

  @JvmStatic
  fun getCacheBytes(key: String?): ByteArray? {
    return MemoryCacheManager.getCacheBytes(key)
  }

  @JvmStatic
  fun saveCacheBytes(key: String?, values: ByteArray?) {
    MemoryCacheManager.saveCacheBytes(key, values)
  }

  @JvmStatic
  fun saveCache(key: String?, valueStr: String?) {
    MemoryCacheManager.saveCache(key, valueStr)
  }

  @JvmStatic
  fun deleteCache(key: String?) {
    MemoryCacheManager.deleteCache(key)
  }

}
