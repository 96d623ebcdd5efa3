/*
 * Binds each activity row: the activity code picks the row's background colour, banner image and
 * status badge styling, and the row hosts a nested list of catalog entries. A fresh
 * ActivityListChildAdapter is built on each bind from the same item, so the child rows take their
 * colours from the parent's code. Clicks from the question-mark button and from any child sign-up
 * button are forwarded through activityListAdapterListener. While that listener is null, clicks
 * are dropped.
 */
package com.torlemex.app.activity.ui.list.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.app.activity.R
import com.torlemex.app.activity.api.ActivityListBean
import com.torlemex.baselib.ext.fastSetTextColor

/**
 * <pre>
 * 活动列表-活动适配器：
 * </pre>
 */
class ActivityListAdapter : BaseQuickAdapter<ActivityListBean, BaseViewHolder>(R.layout.list_item_activity_list) {

    /**
     * 一级 item 监听
     */
    public var activityListAdapterListener: OnActivityListAdapterListener? = null

    override fun convert(holder: BaseViewHolder, item: ActivityListBean) {

        val itemView = holder.itemView

        val tvStatus = holder.getView<AppCompatTextView>(R.id.tv_list_item_activity_list_status)
        // Only "cut" and "discount" with state 1 or 2 produce text. Every other code, including
        // null, and every other state give an empty string.
        val statusText = getStatusText(item.code, item.state)

        // A null code becomes "", which falls into the else branches, so it is styled the same way
        // as "discount".
        itemView.setBackgroundResource(getBgColorRes(item.code ?: ""))

        holder.setText(R.id.tv_list_item_activity_list_activity_name, item.activityName ?: "")
            .setImageResource(R.id.iv_list_item_activity_list_bg, getBgImageRes(item.code ?: ""))

        // INVISIBLE rather than GONE keeps the badge's space in the layout. The text is non-empty
        // only for "cut" or "discount", so the colour and background helpers below are only
        // reached for those two codes and never return the -1 entries of "new_project".
        tvStatus.visibility = if (statusText.isNotEmpty()) View.VISIBLE else View.INVISIBLE
        if (statusText.isNotEmpty()) {
            tvStatus.text = statusText
            tvStatus.fastSetTextColor(getStatusTextColor(item.code ?: ""))
            tvStatus.setBackgroundResource(getStatusBgRes(item.code ?: ""))
        }

        setContentRecyclerView(holder, item)

        holder.getView<View>(R.id.btn_list_item_activity_list_question_mark).setOnClickListener {
            // layoutPosition is read when the click happens, not at bind time, so it follows the
            // row if it moves later.
            activityListAdapterListener?.onClickQuestionMark(holder.layoutPosition)
        }
    }

    private fun setContentRecyclerView(holder: BaseViewHolder, item: ActivityListBean) {

        val productsRecyclerView = holder.getView<RecyclerView>(R.id.rv_list_item_activity_list_child)

        // A new child adapter is attached on every bind, so a recycled row never keeps the
        // previous item's children.
        val childAdapter = ActivityListChildAdapter(item)
        productsRecyclerView.adapter = childAdapter
        // 关闭嵌套滑动
        productsRecyclerView.isNestedScrollingEnabled = false
        childAdapter.setList(item.zoneCatalogBeanList)

        // 设置报名按钮监听
        childAdapter.setOnItemChildClickListener { adapter, view, position ->
            activityListAdapterListener?.onClickSignUp(holder.layoutPosition, position)
        }
    }

    private fun getBgImageRes(code: String) =
        when (code) {
            "cut" -> R.mipmap.iv_activity_precinct_money_off
            "new_project" -> R.mipmap.iv_activity_precinct_new_product
            "discount" -> R.mipmap.iv_activity_precinct_discount
            else -> R.mipmap.iv_activity_precinct_discount
        }

    private fun getBgColorRes(code: String) =
        when (code) {
            "cut" -> R.drawable.bg_e7bf74_round_5dp
            "new_project" -> R.drawable.bg_56bfc3_round_5dp
            "discount" -> R.drawable.bg_b49fd6_round_5dp
            else -> R.drawable.bg_b49fd6_round_5dp
        }

    private fun getStatusBgRes(code: String) =
        when (code) {
            "cut" -> R.drawable.bg_ffeedd_round_8_dot_5dp
            "new_project" -> -1
            "discount" -> R.drawable.bg_faefff_round_8_dot_5dp
            else -> R.drawable.bg_faefff_round_8_dot_5dp
        }

    private fun getStatusTextColor(code: String) =
        when (code) {
            "cut" -> R.color.color_text_D7A777
            "new_project" -> -1
            "discount" -> R.color.color_text_866ABB
            else -> R.color.color_text_866ABB
        }

    /**
     * 获得状态的文字
     * @param code String? 活动code
     * @param state Int? 状态 0 无文字, 1 进行中, 2 未开始
     */
    private fun getStatusText(code: String?, state: Int?): String {
        return when (code) {
            "cut",
            "discount" -> {
                when (state) {
                    1 -> "进行中"
                    2 -> "未开始"
                    else -> ""
                }
            }
            else -> ""
        }
    }
}
