/*
 * Draws service tabs whose labels can carry a count, with one tab selected. updateItemNumber finds
 * a tab by its label text, stores the new count and redraws only that tab. Selection is moved and
 * found the same way as in OrderTabAdapter. convert sets a minimum width, the colour, the selected
 * icon, and the label with its count.
 */
package com.torlemex.technician.ui.fragment.adapter

import android.view.View
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.technician.R

class ServiceTabAdapter :
    BaseQuickAdapter<ServiceTabAdapter.Bean, BaseViewHolder>(R.layout.list_item_tech_service_tab_item) {


    /**
     * item最小宽度
     */
    var itemMinWidth = 0

    /**
     * 更新指定item子项数值
     */
    fun updateItemNumber(label: String, number: Int) {
        // Returns the first index whose label matches, so later duplicates are never updated.
        // return@repeat only ends the current pass, and the result == -1 test stops later matches
        // from overwriting the first.
        val getIndexLabel = {
            var result = -1
            repeat(data.size) { index ->
                if (result == -1 && label == getItem(index).label) {
                    result = index
                    return@repeat
                }
            }
            result
        }

        val index = getIndexLabel()
        // For an unknown label nothing is changed and nothing is redrawn.
        if (index != -1) {
            getItem(index).number = number
            notifyItemChanged(index)
        }
    }

    fun setSelectPosition(position: Int) {
        val selectPosition = getSelectPosition()
        if (selectPosition == position) return

        if (selectPosition != -1) {
            getItem(selectPosition).isSelect = false
            notifyItemChanged(selectPosition)
        }

        // The index is unchecked here too, so position must lie inside data.
        getItem(position).isSelect = true
        notifyItemChanged(position)
    }

    fun getSelectPosition(): Int {
        repeat(data.size) { index ->
            if (getItem(index).isSelect) {
                return index
            }
        }

        return -1
    }

    override fun convert(holder: BaseViewHolder, item: Bean) {

        val iv: View = holder.itemView
        // This is a minimum, not a fixed width, so a long label with its count can widen the tab.
        iv.minimumWidth = itemMinWidth

        val resColor = if (item.isSelect) {
            R.color.color_text_333333
        } else {
            R.color.color_text_666666
        }

        // A count of 0 or less shows the bare label. Label "A" with count 3 shows "A(3)".
        val label =
            if (item.number > 0) {
                "${item.label}(${item.number})"
            } else {
                item.label
            }

        // setTextColor takes a colour value, so the resource id is resolved through the context
        // first.
        holder.setText(R.id.tv_list_item_tech_service_tab_item_label, label)
            .setTextColor(
                R.id.tv_list_item_tech_service_tab_item_label,
                ContextCompat.getColor(context, resColor)
            )
            .setVisible(R.id.iv_list_item_tech_service_tab_item_icon, item.isSelect)


    }

    data class Bean(
        val state: Int,
        val label: String,
        var number: Int,
        var isSelect: Boolean = false
    )
}
