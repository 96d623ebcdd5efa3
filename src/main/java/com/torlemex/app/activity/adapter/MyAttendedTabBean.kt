package com.torlemex.app.activity.adapter

/**
 * 我参加的活动 Tab 数据
 * @property status 状态
 * @property label 显示文字
 * @property isSelect 是否选中
 */
data class MyAttendedTabBean(
    val status: Int = -1,
    val label: String = "",
    var isSelect: Boolean = false,
)
