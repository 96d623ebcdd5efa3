/*
 * Shows selectable dates in a grid and keeps the selection on each bean's isSelect flag rather
 * than in the adapter. Callers read the choice with getSelectBean and reset it with
 * clearAllSelect. Rows are diffed with TimeQuantumUtil's second callback.
 */
package com.torlemex.technician.adapter

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.fastSetTextColor
import com.torlemex.technician.R
import com.torlemex.technician.api.TimeQuantumBean
import com.torlemex.technician.utils.TimeQuantumUtil

class TimeQuantumGridAdapter : BaseQuickAdapter<TimeQuantumBean, BaseViewHolder>(R.layout.list_item_chooser_time_quantum_grid) {

    /**
     * 获取当前选中的日期数据
     */
    fun getSelectBean(): TimeQuantumBean? {
        // Returns the first selected bean, or null when none is selected.
        return data.find { it.isSelect }
    }

    /**
     * 清空选中的数据
     */
    fun clearAllSelect(){
        // Expired beans keep their flag. Nothing here notifies the adapter, so rows redraw only
        // after the caller triggers a refresh.
        data.forEach {
            if(!it.isLoseEfficacy) it.isSelect = false
        }
    }

    init{
        setDiffCallback(TimeQuantumUtil.mDiffItemBCallback)
    }

    override fun convert(holder: BaseViewHolder, item: TimeQuantumBean) {
        val searchColor = if (item.isSelect) android.R.color.white else R.color.color_text_999999
        val goodSelectedTv = holder.getView<AppCompatTextView>(R.id.tv_list_item_chooser_time_quantum_grid)
        goodSelectedTv.text = item.date
        // An expired date is drawn grey on E1E1E1 whatever its isSelect value, so it never looks
        // selected.
        if(item.isLoseEfficacy){
            goodSelectedTv.fastSetTextColor(R.color.color_text_999999)
            goodSelectedTv.setBackgroundColor(ContextCompat.getColor(context,R.color.color_E1E1E1))
        }else{
            goodSelectedTv.fastSetTextColor(searchColor)
            // A selected date gets white text on red. An unselected one gets grey text inside a
            // 1dp stroke border.
            if(item.isSelect){
                goodSelectedTv.setBackgroundColor(ContextCompat.getColor(holder.itemView.context,R.color.color_F14849))
            }else{
                goodSelectedTv.setBackgroundResource(R.drawable.bg_1dp_stroke_e1e1e1)
            }
        }
    }
}
