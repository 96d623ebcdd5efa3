package com.torlemex.app.activity.api

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 描述:活动列表
 */

@Parcelize
data class ActivityListBean(
    val activityId: Int? = -1,
    val activityName: String? = "",
    val code: String? = "",
    val cutAmount: Int? = -1,
    val endTime: Long? = -1,
    val fullAmount: Int? = -1,
    val name: String? = "",
    val rate: Int? = -1,
    val startTime: Long? = -1,
    val state: Int? = -1,
    val zoneCatalogBeanList: List<ActivityListChildBean>? = null
) : Parcelable
