/*
 * Holds three message counts kept apart: ad, notify and order.
 */
package com.torlemex.technician.api

data class MessageCountBean(
    val msgAdNum: Int,
    val msgNotifyNum: Int,
    val msgOrderNum: Int
)
