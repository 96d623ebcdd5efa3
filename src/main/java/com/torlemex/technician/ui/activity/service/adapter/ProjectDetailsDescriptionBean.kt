/*
 * Holds one description entry, either text or an image path, and reports its row type from isImage
 * for the multi-item adapter.
 */
package com.torlemex.technician.ui.activity.service.adapter

import com.chad.library.adapter.base.entity.MultiItemEntity

data class ProjectDetailsDescriptionBean(
    val value: String,
    val isImage: Boolean = false
) : MultiItemEntity {

    override val itemType: Int
        get() = if (isImage) {
            0x000000D1

        } else {
            0x000000D2
        }

}
