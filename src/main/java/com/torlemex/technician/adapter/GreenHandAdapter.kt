/*
 * Renders a checklist of tasks, each with a status dot, a line joining it to the next task, a
 * title, a description and an action button. The button's text, colours and click handling depend
 * on isFinish and isBtnEnabled. Only an unfinished, enabled row gets a click handler, and it
 * reports the row's position to viewClickListener. Rows are matched by id when a new list is
 * diffed.
 */
package com.torlemex.technician.adapter

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.fastSetTextColor
import com.torlemex.technician.R

class GreenHandAdapter :
    BaseQuickAdapter<GreenHandAdapter.Bean, BaseViewHolder>(R.layout.item_green_hand) {

    interface OnViewClickListener {
        fun onClickBtn(position: Int)
    }

    /**
     * While this is null, taps on enabled buttons do nothing.
     */
    var viewClickListener: OnViewClickListener? = null

    private val mDiffCallback = object : DiffUtil.ItemCallback<Bean>() {
        override fun areItemsTheSame(oldItem: Bean, newItem: Bean): Boolean {
            return oldItem.id == newItem.id
        }

        // isBtnEnabled is not part of this comparison.
        override fun areContentsTheSame(oldItem: Bean, newItem: Bean): Boolean {
            return oldItem.let {
                it.title == newItem.title &&
                        it.des == newItem.des &&
                        it.isFinish == newItem.isFinish
            }
        }
    }

    init {
        setDiffCallback(mDiffCallback)
    }

    override fun convert(holder: BaseViewHolder, item: Bean) {
        val roundDrawableRes = if (item.isFinish) {
            R.drawable.bg_f14849_dot
        } else {
            R.drawable.bg_e1e1e1_dot
        }
        val btnFinish = holder.getView<AppCompatTextView>(R.id.btn_list_item_green_hand_finish)

        // The connecting line is hidden only on the last row, so in a list of 4 items row 3 has no
        // line below it.
        holder.setBackgroundResource(R.id.v_list_item_green_hand_left_round, roundDrawableRes)
            .setText(R.id.tv_list_item_green_hand_title, item.title)
            .setText(R.id.tv_list_item_green_hand_des, item.des)
            .setVisible(
                R.id.v_list_item_green_hand_left_line, holder.layoutPosition != data.size - 1)

        if (item.isFinish) {
            //已完成
            btnFinish.setBackgroundColor(
                ContextCompat.getColor(context, android.R.color.transparent))
            btnFinish.fastSetTextColor(R.color.color_text_1EC871)
            btnFinish.text = "已完成"
            // Recycled holders may still have a handler from an enabled row, so it is removed here
            // and in the disabled branch.
            btnFinish.setOnClickListener(null)
        } else {
            //去完成
            btnFinish.text = "去完成"
            if (item.isBtnEnabled) {
                btnFinish.setBackgroundResource(R.drawable.bg_f14849_round_5dp)
                btnFinish.fastSetTextColor(android.R.color.white)
                btnFinish.setOnClickListener {
                    // The position is read when the tap happens, not when the row is bound, so it
                    // follows any moves since binding.
                    viewClickListener?.onClickBtn(holder.layoutPosition)
                }
            } else {
                btnFinish.setBackgroundResource(R.drawable.bg_round_5dp_stroke_1dp_e1e1e1)
                btnFinish.fastSetTextColor(R.color.color_text_999999)
                btnFinish.setOnClickListener(null)
            }
        }
    }

    data class Bean(
        val id: Int,
        val title: String,//序号项目名称
        val des: String,//项目描述
        val isFinish: Boolean = false,//是否完成 默认 N
        val isBtnEnabled: Boolean = true,
    )
}
