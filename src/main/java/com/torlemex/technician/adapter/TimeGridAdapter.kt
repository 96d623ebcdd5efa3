/*
 * Draws each service time slot as a grid cell of start time, a vertical bar and end time. The
 * status icon, text colour and background are chosen from the slot's state and from whether it
 * lies before now. Updates are diffed with the shared TimeQuantumUtil callback.
 */
package com.torlemex.technician.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.fastSetTextColor
import com.torlemex.technician.R
import com.torlemex.technician.api.TechServiceTimeBean
import com.torlemex.technician.utils.TimeQuantumUtil

class TimeGridAdapter : BaseQuickAdapter<TechServiceTimeBean, BaseViewHolder>(R.layout.item_grid_time) {

    init {
        // The same shared callback is also used by UpdateTimeGridAdapter, which binds the same
        // bean type.
        setDiffCallback(TimeQuantumUtil.mDiffItemACallback)
    }

    override fun convert(holder: BaseViewHolder, item: TechServiceTimeBean) {
        //设置数据状态
        val iv_list_item_time_status = holder.getView<AppCompatImageView>(R.id.iv_list_item_time_status)
        // State 1 shows the rest icon, and every other state shows the order icon.
        iv_list_item_time_status.setImageResource(if(item.state == 1 ) R.mipmap.iv_time_status_rest else R.mipmap.iv_time_status_order)
        // INVISIBLE keeps the icon's space, so cells line up whether or not the icon shows.
        iv_list_item_time_status.visibility = if(item.isBeforeNow || item.state == 0) View.INVISIBLE else View.VISIBLE

        //数据依次组装格式：开始时间、竖线、结束时间，各占一行
        val goodSelectedString: String = item.period+"\n|\n"+item.toPeriod
        // Red only for slots not yet past whose state is 0 or 2. Past slots and other states get
        // grey.
        val searchColor = when{
            item.state == 0 && !item.isBeforeNow ->{
                R.color.color_F14849
            }
            item.state == 2 && !item.isBeforeNow ->{
                R.color.color_F14849
            }
            else -> {
                R.color.color_text_999999
            }
        }
        val goodSelectedTv = holder.getView<AppCompatTextView>(R.id.tv_list_item_time_grid)
        goodSelectedTv.text = goodSelectedString
        goodSelectedTv.fastSetTextColor(searchColor)

        // The background follows the same rule as the text colour: a pink tint for future slots in
        // state 0 or 2, grey for all others.
        when{
            !item.isBeforeNow && item.state == 0 ->{
                holder.itemView.setBackgroundResource(R.drawable.bg_ffe8e8_round_5dp)
            }
            !item.isBeforeNow && item.state == 2 ->{
                holder.itemView.setBackgroundResource(R.drawable.bg_ffe8e8_round_5dp)
            }
            else -> {
                holder.itemView.setBackgroundResource(R.drawable.bg_f0f0f0_round_5dp)
            }
        }
    }
}
