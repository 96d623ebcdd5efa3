package com.torlemex.baselib.api

/**
 * 热门城市
 * */
data class HotCityBean(
    val areaId: String,
    val lat: Double,
    val lon: Double,
    val name: String,
    var isSelect: Boolean = false
)
