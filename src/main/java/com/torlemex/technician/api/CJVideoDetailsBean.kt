/*
 * Holds one video's details: location names, ids and coordinates, two catalog levels, engagement
 * counts, and its technician's id and name.
 */
package com.torlemex.technician.api

/**
 * Only commentNum is a var, so that count can change on an existing instance; photoUrl and
 * selectedMusicName may be null.
 */
data class CJVideoDetailsBean(
    val address: String,
    val catalogFirstId: Int,
    val catalogFirstName: String,
    val catalogSecondId: Int,
    val catalogSecondName: String,
    val cityId: Int,
    val cityName: String,
    var commentNum: Int,
    val createTime: Int,
    val description: String,
    val districtId: Int,
    val districtName: String,
    val followNum: Int,
    val lat: Double,
    val likeNum: Int,
    val lon: Double,
    val playNum: Int,
    val provinceId: Int,
    val provinceName: String,
    val shareNum: Int,
    val state: Int,
    val techId: Int,
    val videoId: String,
    val photoPath: String,
    val photoUrl: String?,
    val techName: String,
    val selectedMusicName:String?
)
