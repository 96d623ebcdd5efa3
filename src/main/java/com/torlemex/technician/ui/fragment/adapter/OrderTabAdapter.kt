/*
 * Draws a row of order-state tabs with a fixed item width, a highlight colour and an icon for the
 * selected tab. setSelectPosition moves the selection by clearing the first selected tab found and
 * marking the new one. Only those two items are redrawn. itemWidth must be set before binding,
 * because convert applies it to every item.
 */
package com.torlemex.technician.ui.fragment.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.fastSetTextColor
import com.torlemex.technician.R

class OrderTabAdapter :
    BaseQuickAdapter<OrderTabAdapter.Bean, BaseViewHolder>(R.layout.list_item_order_tab_item) {


    /**
     * item条目宽度
     */
    var itemWidth = 0

    /**
     * position must be a valid index, since getItem is called on it unchecked. Choosing the tab
     * that is already selected does nothing.
     */
    fun setSelectPosition(position: Int) {
        val selectPosition = getSelectPosition()
        if (selectPosition == position) return

        if (selectPosition != -1) {
            getItem(selectPosition).isSelect = false
            notifyItemChanged(selectPosition)
        }

        getItem(position).isSelect = true
        notifyItemChanged(position)
    }

    fun getSelectPosition(): Int {
        // Linear scan that returns the first selected index. It returns -1 when nothing is
        // selected or the list is empty.
        repeat(data.size) { index ->
            if (getItem(index).isSelect) {
                return index
            }
        }

        return -1
    }

    override fun convert(
        holder: BaseViewHolder,
        item: Bean
    ) {

        val iv: View = holder.itemView
        val layoutParams = iv.layoutParams
        // The width is changed on the existing params, which are then assigned back so the view
        // requests a new layout.
        layoutParams.width = itemWidth
        iv.layoutParams = layoutParams

        val resColor = if (item.isSelect) {
            R.color.color_text_F14849
        } else {
            R.color.color_text_565656
        }

        val label = holder.getView<AppCompatTextView>(R.id.tv_list_item_order_tab_item_label)
        label.text = item.label
        label.fastSetTextColor(resColor)

        holder.setVisible(R.id.iv_list_item_order_tab_item_icon, item.isSelect)

    }

    data class Bean(
        val state: Int,
        val label: String,
        var isSelect: Boolean = false
    )
}
