package com.torlemex.app.activity.api

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 描述:活动子布局列表
 */
@Parcelize
data class ActivityListChildBean(
  val applyNum: Int? = -1,
  val catalogFirstId: Int? = -1,
  val catalogFirstName: String? = "",
  val iconPath: String? = "",
  val limitNum: Int? = -1,
  val maxNum: Int? = -1
) : Parcelable
