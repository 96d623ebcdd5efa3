/*
 * Shows a day's time slots as selectable cells, with the selection kept on each bean's isSelect
 * flag and read back through getSelectBean. Only slots in state 0 that are not in the past can
 * look selected. Other slots are greyed and show the extra full label where the layout has one.
 */
package com.torlemex.technician.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.fastSetTextColor
import com.torlemex.technician.R
import com.torlemex.technician.api.TechServiceTimeBean
import com.torlemex.technician.utils.TimeQuantumUtil

class UpdateTimeGridAdapter : BaseQuickAdapter<TechServiceTimeBean, BaseViewHolder>(R.layout.list_item_chooser_time_quantum_grid) {

    /**
     * 获取当前选中的时间段数据
     */
    fun getSelectBean(): TechServiceTimeBean? {
        // Returns the first bean whose isSelect is set, or null when none is.
        return data.find { it.isSelect }
    }

    init{
        setDiffCallback(TimeQuantumUtil.mDiffItemACallback)
    }

    override fun convert(holder: BaseViewHolder, item: TechServiceTimeBean) {
        // isOrder is true for state 0, the only state drawn as available here.
        val isOrder = item.state == 0
        val searchColor = if (item.isSelect) android.R.color.white else R.color.color_text_999999
        val goodSelectedTv = holder.getView<AppCompatTextView>(R.id.tv_list_item_chooser_time_quantum_grid)
        goodSelectedTv.text = item.period
        // getViewOrNull lets this bind safely against a layout that lacks the full label. The
        // label is shown for every state except 0.
        holder.getViewOrNull<View>(R.id.tv_list_item_chooser_time_quantum_grid_full)?.visibility = if(isOrder) View.INVISIBLE else View.VISIBLE
        // A past slot or any slot not in state 0 is greyed regardless of isSelect, which matches
        // how expired dates look in TimeQuantumGridAdapter.
        if(item.isBeforeNow || !isOrder){
            goodSelectedTv.fastSetTextColor(R.color.color_text_999999)
            goodSelectedTv.setBackgroundColor(ContextCompat.getColor(context,R.color.color_E1E1E1))
        }else{
            goodSelectedTv.fastSetTextColor(searchColor)
            // In an available slot, selection switches the cell to white text on red. Otherwise it
            // keeps grey text in a stroke border.
            if(item.isSelect){
                goodSelectedTv.setBackgroundColor(ContextCompat.getColor(holder.itemView.context,R.color.color_F14849))
            }else{
                goodSelectedTv.setBackgroundResource(R.drawable.bg_1dp_stroke_e1e1e1)
            }
        }
    }
}
