/*
 * Holds one message record; only readState is a var, so it can be updated in place.
 */
package com.torlemex.technician.api

data class MessageBean(
    val content: String,
    val createTime: Long,
    val link: String,
    val linkParam: String,
    val messageId: Int,
    val photoPath: String,
    var readState: Int,
    val title: String
)
