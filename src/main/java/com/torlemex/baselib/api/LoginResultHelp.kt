/*
 * Persists login results in key-value preferences: a LoginResultBean.Tech as one JSON string, and
 * the IM LoginInfo fields as four entries in the "imCache" SPUtils store. Readers rebuild the
 * objects from those entries, so they reflect only the latest save. isTechLogin combines a
 * separately stored token with the cached Tech.
 */
package com.torlemex.baselib.api

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.torlemex.baselib.utils.GsonUtils
import com.torlemex.baselib.utils.PreferenceUtils
import com.netease.nimlib.sdk.auth.LoginInfo

object LoginResultHelp {

    private const val SP_CACHE_LOGIN_RESULT_TECH = "SP_CACHE_LOGIN_RESULT_TECH"

    fun saveResultTech(bean: LoginResultBean.Tech?) {
        // Assigning or reading this local delegated property goes through PreferenceUtils under
        // the cache key, empty by default.
        var cache: String by PreferenceUtils(SP_CACHE_LOGIN_RESULT_TECH, "")
        val jsonStr = if (bean == null) "" else GsonUtils.jsonToString(bean)
        cache = jsonStr
        LogUtils.aTag(
            "LoginResultHelp",
            "cacheTech【${cache}】"
        )
    }

    fun getTech(): LoginResultBean.Tech? {
        val jsonStr: String by PreferenceUtils(SP_CACHE_LOGIN_RESULT_TECH, "")
        return GsonUtils.stringToJson(jsonStr, LoginResultBean.Tech::class.java)
    }

    fun isTechLogin(): Boolean {
        val token: String by PreferenceUtils("token", "")
        // Needs both a non-empty "token" preference, distinct from the imCache token, and a Tech
        // that decodes non-null.
        return token.isNotEmpty() && getTech() != null
    }

    fun saveImLoginInfo(loginInfo: LoginInfo?) {
        val account = loginInfo?.account ?: ""
        val token = loginInfo?.token ?: ""
        // A null loginInfo stores empty strings and authType -1, matching the -1 fallback
        // getImLoginInfo uses.
        val authType = loginInfo?.authType ?: -1
        val loginExt = loginInfo?.loginExt ?: ""
        SPUtils.getInstance("imCache").put("account", account)
        SPUtils.getInstance("imCache").put("token", token)
        SPUtils.getInstance("imCache").put("authType", authType)
        SPUtils.getInstance("imCache").put("loginExt", loginExt)
    }

    fun getImLoginInfo(): LoginInfo {
        val imAccount = SPUtils.getInstance("imCache").getString("account")
        val imToken = SPUtils.getInstance("imCache").getString("token")
        val imAuthType = SPUtils.getInstance("imCache").getInt("authType", -1)
        val imLoginExt = SPUtils.getInstance("imCache").getString("loginExt")
        val loginInfo = LoginInfo.LoginInfoBuilder(
            imAccount,
            imToken,
            imAuthType,
            imLoginExt
        ).build()
        return loginInfo
    }

}
