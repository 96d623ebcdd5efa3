/*
 * Holds the non-null fields of one entry in a music list.
 */
package com.torlemex.technician.api

data class MusicListBean(
    val author: String,
    val id: Int,
    val name: String,
    val time: Int,
    val url: String
)
