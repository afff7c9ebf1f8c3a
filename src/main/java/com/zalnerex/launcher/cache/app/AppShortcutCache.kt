/*
 * Keeps AppShortcut objects in memory, keyed by package name, behind static save, get, remove and
 * evictAll calls. Once a 61st entry is put, the least recently used one is dropped.
 */
package com.zalnerex.launcher.cache.app

import android.util.LruCache

import com.zalnerex.launcher.common.util.app.AppShortcut

import kotlin.jvm.JvmStatic

object AppShortcutCache {

  /**
   * sizeOf is not overridden, so 60 counts entries, not bytes.
   */
  private val SHORTCUT_CACHE = LruCache<String, AppShortcut>(60)

  @JvmStatic
  fun saveShortcutCache(packageName: String, appShortcut: AppShortcut) {
    SHORTCUT_CACHE.put(packageName, appShortcut)
  }

  @JvmStatic
  fun getShortcutCache(packageName: String): AppShortcut? {
    // Returns null both when nothing was saved for the package and when the entry has been
    // evicted.
    return SHORTCUT_CACHE[packageName]
  }

  @JvmStatic
  fun removeShortcutCache(packageName: String): AppShortcut? {
    return SHORTCUT_CACHE.remove(packageName)
  }

  @JvmStatic
  fun evictAll() {
    SHORTCUT_CACHE.evictAll()
  }

  private object Key {

    fun getAppNameKey(packageName: String): String {
      // Prefixes the package name, for example "pkg" becomes "am_name_pkg".
      return "am_name_$packageName"
    }

    fun getUidKey(uid: Int): String {
      return "am_uid_$uid"
    }

    fun getAppVersionKey(packageName: String): String {
      return "am_version_$packageName"
    }

  }
}
