package com.zalnerex.launcher.common.util.font

import com.zalnerex.launcher.common.base.BaseApplication
import com.zalnerex.launcher.component.MyLog
import com.zalnerex.provider.core.db.CPVDCacheData
import com.zalnerex.provider.core.dto.CPVDCache
import com.zalnerex.provider.core.font.FontEntity
import com.zaze.utils.JsonUtil

/**
 * The fonts that the platform offers to the school apps, kept in the shared CPVD cache where the apps read them.
 */
object FontManager {
    /** CPVD cache key of the font list (inferred). */
    const val FONT_CONFIG_KEY = "font_config"

    @JvmStatic
    fun refreshFontConfig(fonts: List<FontEntity>) {
        val json = JsonUtil.objToJson(fonts)
        MyLog.i("Font[Lc] ", "字体配置: $json")
        CPVDCacheData.saveCache(BaseApplication.getInstance(), CPVDCache(FONT_CONFIG_KEY, json))
    }

    @JvmStatic
    fun getFontConfig(): String? {
        return CPVDCacheData.getCacheValue(BaseApplication.getInstance(), FONT_CONFIG_KEY)
    }
}
