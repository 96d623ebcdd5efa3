/*
 * Holds one photo record; photoPath may be null and photoId defaults to -1.
 */
package com.torlemex.technician.api

data class PhotoListBean (
        val createTime: Int = 0,
        val photoId: Int = -1,
        val isHead: Int = 0,
        val photoPath: String?
        )
