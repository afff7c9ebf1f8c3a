/*
 * Holds per-app icon bitmaps in memory by package name and lazily builds two fallback bitmaps: a
 * download placeholder and a default app logo. The fallbacks sit behind SoftReferences, so the
 * garbage collector may clear them under memory pressure. Each getter then rebuilds its bitmap
 * from resources and stores a new reference. Per-app icons live in a 60-entry LruCache that
 * callers fill, read, remove and clear.
 */
package com.zalnerex.launcher.cache.app

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.util.LruCache

import com.zalnerex.launcher.common.R
import com.zalnerex.launcher.common.base.BaseApplication
import com.zalnerex.launcher.common.util.app.ApplicationManager
import com.zaze.utils.BmpUtil

import java.lang.ref.SoftReference

import kotlin.jvm.JvmStatic

object IconCache {

  /**
   * Capacity counts entries because sizeOf is not overridden, and a put beyond 60 evicts the least
   * recently used icon.
   */
  private val BITMAP_CACHE = LruCache<String, Bitmap>(60)
  private var defaultDownloadBmpRef: SoftReference<Bitmap?>? = null
  private var defaultLogoBmpRef: SoftReference<Bitmap?>? = null

  @JvmStatic
  val defaultDownloadIcon: Bitmap?
    get() {
      // get() yields null both before the first build and after the referent was cleared, and both
      // cases fall through to a rebuild.
      var bitmap: Bitmap? = defaultDownloadBmpRef?.get()
      if (bitmap != null) {
        return bitmap
      }
      // From Lollipop on, the resource is loaded as a Drawable with getDrawable, an API 21 method,
      // and rasterised by BmpUtil. Older devices decode it directly with BitmapFactory.
      bitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        BmpUtil.drawable2Bitmap(BaseApplication.getInstance().getDrawable(R.drawable.download_vector_default))
      } else {
        val context = BaseApplication.getInstance()
        BitmapFactory.decodeResource(context.resources, R.drawable.download_vector_default)
      }
      defaultDownloadBmpRef = SoftReference(bitmap)
      return bitmap
    }

  @JvmStatic
  val appDefaultLogo: Bitmap?
    get() {
      var bitmap: Bitmap? = defaultLogoBmpRef?.get()
      if (bitmap != null) {
        return bitmap
      }
      // The full-resolution mipmap logo is passed through makeDefaultIcon, and the result is what
      // gets cached.
      bitmap = ApplicationManager.makeDefaultIcon(
          ApplicationManager
              .getFullResIcon(BaseApplication.getInstance().resources, R.mipmap.ic_app_default_logo)
      )
      defaultLogoBmpRef = SoftReference(bitmap)
      return bitmap
    }

  @JvmStatic
  fun saveAppIconCache(packageName: String, bmp: Bitmap) {
    BITMAP_CACHE.put(packageName, bmp)
  }

  @JvmStatic
  fun getAppIconCache(packageName: String): Bitmap? {
    return BITMAP_CACHE[packageName]
  }

  @JvmStatic
  fun removeAppIconCache(packageName: String) {
    BITMAP_CACHE.remove(packageName)
  }

  @JvmStatic
  fun evictAll() {
    BITMAP_CACHE.evictAll()
  }
}
