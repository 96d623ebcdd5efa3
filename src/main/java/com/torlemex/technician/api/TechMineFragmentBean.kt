/*
 * Immutable data class grouping integer counts, a refund rate, a score and a photo path.
 */
package com.torlemex.technician.api

data class TechMineFragmentBean(
    val finish: Int,
    val followNum: Int,
    val orderNum: Int,
    val progress: Int,
    val receive: Int,
    val refundRate: Double,
    val score: Float,
    val service: Int,
    val photoPath: String
)
