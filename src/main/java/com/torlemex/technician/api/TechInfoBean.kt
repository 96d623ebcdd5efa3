package com.torlemex.technician.api

/**
 * Serialized into preferences by TechInfoResultHelp with the password blanked; the logged copy
 * drops it.
 */
data class TechInfoBean(
    val nickName: String?,
    val address: String?,
    val birth: String?,
    val endTime: String?,
    val faceState: Int,
    val gender: Int,
    val identifyState: Int,
    val phone: String?,
    val profile: String?,
    val startTime: String?,
    val photoPaths: String?,
    val techId: Int,
    val orderDistance: Int,
    val lat: Double?,
    val lon: Double?,
    val weeks: String?,
    val password: String?,
    val qualificationNames: String?,

)
