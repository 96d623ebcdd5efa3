/*
 * Parcelable row of the paged project list from getAttendedProjectList, whose mutable status is
 * checked against the companion constants, with isSelect kept as a separate mutable flag.
 */
package com.torlemex.app.activity.api

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 报名活动 选择参加项目
 */
@Parcelize
data class ChooseAttendedProjectBean(
    var status: Int,//选择标志
    var isSelect:Boolean,
    val id: Int,
    val activityPrice: String? = "",
    val commentScore: String? = "",
    val orderNum: Int? = 0,
    val photoPath: String? = "",
    val price: Int? = 0,
    val projectId: Int? = 0,//项目id
    val projectName: String? = "",
    val times: Int? = 0
) : Parcelable{
    /**
     * Named values for status: 1 means selected and -1 means not selectable; no other value is
     * named here.
     */
    companion object{
        const val status_selected=1
        const val status_not_selectable=-1
    }
}
