/*
 * Parcelable via @Parcelize; memberId defaults to -1, phone to empty, and only state is
 * non-nullable.
 */
package com.torlemex.baselib.api

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class WxInfoBean(
    val headImgUrl: String?,
    val memberId: Int? = -1,
    val openId: String?,
    val phone: String? = "",
    val state: Int,
    val unionId: String?,
    val wxName: String?
) : Parcelable
