/*
 * Holds an app version record; @Parcelize generates its Parcelable implementation, so instances
 * can be put into Bundles and Intents.
 */
package com.torlemex.baselib.api

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DetectionAppVersionBean(
    val budlid: String?,
    val content: String?,
    val url: String?,
    val version: String?,
    val createTime: Long,
    val id: Int,
    val sendPort: Int,
    val sendType: Int,
    val state: Int,
    val updateLevel: Int
) : Parcelable
