/*
 * Renders a project description as a vertical mix of text rows and image rows, picking each row's
 * layout from the bean's itemType. The init block maps each registered type to its layout for the
 * multi-item base adapter. The adapter then calls convert for each row, which either fills the
 * text view or loads the image through the glide extension.
 */
package com.torlemex.technician.ui.activity.service.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.glideLoader
import com.torlemex.technician.R

class ProjectDetailsDescriptionAdapter : BaseMultiItemQuickAdapter<ProjectDetailsDescriptionBean, BaseViewHolder>(null) {
    companion object {
        /**
         * These values must equal the literals returned by ProjectDetailsDescriptionBean.itemType,
         * or rows will not match their layouts.
         */
        const val item_type_text = 0x000000D2
        const val item_type_image = 0x000000D1
    }

    init {
        addItemType(
            item_type_text,
            R.layout.list_item_project_details_description_type_tv
        )
        addItemType(
            item_type_image,
            R.layout.list_item_project_details_description_type_iv
        )
    }

    /**
     * Views are looked up with getViewOrNull, so if the layout lacks the expected id the row is
     * simply left unfilled, and an unknown itemType binds nothing.
     */
    override fun convert(holder: BaseViewHolder, item: ProjectDetailsDescriptionBean) {
        when (item.itemType) {
            item_type_image -> {
                setImageValue(
                    holder.itemView,
                    holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_project_details_description_type_iv),
                    item.value
                )
            }
            item_type_text -> {
                setTextValue(
                    holder.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_project_details_description_type_tv),
                    item.value
                )
            }
        }
    }

    private fun setTextValue(tv: AppCompatTextView?, value: String) {
        tv?.text = value
    }

    private fun setImageValue(itemView: View, iv: AppCompatImageView?, value: String) {
        iv?.glideLoader(null, null, null, itemView, value)
    }
}
