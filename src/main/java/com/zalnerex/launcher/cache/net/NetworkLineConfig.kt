/*
 * Persists custom launcher and micro-service URLs and a remote-URL switch in the "network_line"
 * preferences file. Each key is suffixed with Configuration.getEnvironmentDesc(), so every
 * environment keeps its own values. The switch is stored as a string.
 */
package com.zalnerex.launcher.cache.net

import com.xh.xhcore.common.base.XhBaseApplication
import com.zalnerex.launcher.common.config.Configuration
import com.zaze.utils.SharedPrefUtil

object NetworkLineConfig {
  /**
   * The getter builds a new SharedPrefUtil on every access rather than holding one.
   */
  private val sharePreferences: SharedPrefUtil
    get() = SharedPrefUtil.newInstance(XhBaseApplication.mContext, "network_line")

  fun updateCustomLauncherUrl(url: String) {
    sharePreferences.apply("launcherUrl_" + Configuration.getEnvironmentDesc(), url)
  }

  fun getCustomLauncherUrl(): String {
    // An unset value reads back as an empty string.
    return sharePreferences["launcherUrl_" + Configuration.getEnvironmentDesc(), ""]
  }

  fun updateCustomMicroUrl(url: String) {
    sharePreferences.apply("microUrl_" + Configuration.getEnvironmentDesc(), url)
  }

  fun getCustomMicroUrl(): String {
    return sharePreferences["microUrl_" + Configuration.getEnvironmentDesc(), ""]
  }

  fun setRemoteUrlEnable(enable: Boolean) {
    sharePreferences.apply("remote_url_enable_" + Configuration.getEnvironmentDesc(), enable.toString())
  }

  fun isRemoteUrlEnable(): Boolean {
    // A missing key defaults to "true", so remote URLs stay enabled until explicitly set false.
    // Any stored value other than "true", in any letter case, reads as disabled.
    return "true".equals(sharePreferences["remote_url_enable_" + Configuration.getEnvironmentDesc(), "true"], ignoreCase = true)
  }
}
