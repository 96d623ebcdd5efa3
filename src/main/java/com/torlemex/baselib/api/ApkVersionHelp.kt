/*
 * Saves one version string in preferences and reads it back, with both methods using the same key;
 * before any save, getVersionCode returns the default given to PreferenceUtils.
 */
package com.torlemex.baselib.api

import com.blankj.utilcode.util.LogUtils
import com.torlemex.baselib.utils.PreferenceUtils

object ApkVersionHelp {

    fun saveApkVersionCode(versionCode: String) {
        var cache by PreferenceUtils("apkVersionIgnoreVersionCode", "")
        cache = versionCode
        LogUtils.aTag("ApkVersionHelp", "忽略的版本号【$cache】")
    }

    fun getVersionCode(): String {
        val jsonStr by PreferenceUtils("apkVersionIgnoreVersionCode", "")
        return jsonStr
    }
}
