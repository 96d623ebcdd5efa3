package com.torlemex.baselib.api

/**
 * 获取活动开关
 * */
data class GetActivityOpenBean(
    val code: String,
    val endTime: Long,
    val id: Int,
    val name: String,
    val startTime: Long,
    val state: Int,
)
