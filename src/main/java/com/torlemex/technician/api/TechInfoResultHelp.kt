package com.torlemex.technician.api

import com.blankj.utilcode.util.LogUtils
import com.torlemex.baselib.utils.GsonUtils
import com.torlemex.baselib.utils.PreferenceUtils

object TechInfoResultHelp {
    private const val SP_CACHE_TECH_INFO = "SP_CACHE_TECH_INFO"

    /**
     * 缓存用户信息
     */
    fun saveResultUser(bean: TechInfoBean?) {
        // A null bean stores an empty string, replacing any earlier cached value. A password is
        // stored blank: readers only ask whether one is set.
        val jsonStr = if (bean == null) "" else GsonUtils.jsonToString(bean.copy(password = bean.password?.let { "" }))
        // Assigning the delegated property writes through to preferences under this key.
        var cache by PreferenceUtils(SP_CACHE_TECH_INFO, "")
        cache = jsonStr
        // The password is left out of the logged JSON
        val logged = if (bean == null) "" else GsonUtils.jsonToString(bean.copy(password = null))
        LogUtils.aTag("TechInfoResultHelp", "cacheUser【$logged】")
    }

    /**
     * Reads the key saveResultUser writes; saveResultUser(null) leaves an empty string there.
     */
    fun getTech(): TechInfoBean? {
        val jsonStr by PreferenceUtils(SP_CACHE_TECH_INFO, "")
        return GsonUtils.stringToJson(jsonStr, TechInfoBean::class.java)

    }
}
