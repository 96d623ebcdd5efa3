/*
 * Holds payment fields read from JSON; the key "package" is a Kotlin keyword, so it maps to
 * packageStr.
 */
package com.torlemex.technician.api

import com.google.gson.annotations.SerializedName

data class OrderWxPayBean(
    val appid: String,
    val noncestr: String,
    @SerializedName("package")
    val packageStr: String,
    val partnerid: String,
    val prepayid: String,
    val sign: String,
    val timestamp: String
)
