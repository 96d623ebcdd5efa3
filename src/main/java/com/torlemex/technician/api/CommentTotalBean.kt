/*
 * Holds counts of bad, middle, good and with-picture comments alongside a separate total.
 */
package com.torlemex.technician.api

data class CommentTotalBean(
    val badNum: Int,
    val goodNum: Int,
    val hasPicNum: Int,
    val middleNum: Int,
    val total: Int
)
