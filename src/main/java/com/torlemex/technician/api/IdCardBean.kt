/*
 * Holds one technician's identity-card record: number, real name, validity dates and front, back
 * and hand paths.
 */
package com.torlemex.technician.api

data class IdCardBean(
    val backPath: String,
    val createTime: Int,
    val endDate: String,
    val frontPath: String,
    val handPath: String,
    val idCard: String,
    val idCardId: Int,
    val realName: String,
    val startDate: String,
    val techId: Int
)
