/*
 * Holds one city entry: area id, optional initial letter, coordinates and name.
 */
package com.torlemex.baselib.api

data class ChooseCityBean(
    val areaId: String,
    val firstLetter: String?,
    val lat: Double,
    val lon: Double,
    val name: String // 石家庄市／孝感市
)
