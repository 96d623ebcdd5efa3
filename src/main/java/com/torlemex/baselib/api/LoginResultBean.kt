/*
 * Pairs a required token with an optional Tech, null by default; Tech's id strings default to
 * empty.
 */
package com.torlemex.baselib.api

data class LoginResultBean(
    val tech: Tech? = null,
    val token: String,
) {

    data class Tech(
        val techId: Int,
        val phone: String?,
        val inviteCode: String?,
        val state: Int,
        val openId: String? = "",
        val imToken: String? = "",
        val appleId: String? = "",
    )

}
