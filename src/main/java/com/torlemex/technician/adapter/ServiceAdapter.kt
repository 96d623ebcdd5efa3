/*
 * Lists service projects as cards with a rounded photo, name, sales count, duration, a pinned
 * marker, a review-state badge and a price. The price's currency sign is drawn smaller than the
 * digits. convert fills the plain fields and then delegates to the setStatus and setPriceText
 * extensions on the holder. The change button reports its row position through
 * OnServiceAdapterListener. The adapter also mixes in LoadMoreModule for paging.
 */
package com.torlemex.technician.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.glideRoundLoader
import com.torlemex.common.utils.ValueUtil
import com.torlemex.technician.R
import com.torlemex.technician.api.ProjectBean

/***************************************************
 * Description：服务项目列表适配器
 **************************************************/

class ServiceAdapter : BaseQuickAdapter<ProjectBean, BaseViewHolder>(R.layout.list_item_tech_service),LoadMoreModule{

    /**
     * Set through setOnServiceAdapterListener. While it is null, taps on the change button do
     * nothing.
     */
    private var onListener: OnServiceAdapterListener? = null

    override fun convert(holder: BaseViewHolder, item: ProjectBean) {
        // The corner radius comes from the dp_10 dimension, which getDimension returns in pixels,
        // truncated to an int.
        holder.getView<AppCompatImageView>(R.id.iv_list_item_tech_service).glideRoundLoader(
            view = holder.itemView,
            url = item.photoPath,
            roundingRadius = context.resources.getDimension(R.dimen.dp_10).toInt()
        )
        holder.setText(R.id.tv_list_item_tech_service_name, item.projectName)
        holder.setText(R.id.tv_list_item_tech_service_sell_number, "已售 ${item.orderNum}")
        holder.setText(R.id.tv_list_item_tech_service_time, "服务时长 ${item.times}分钟")
        // The pinned marker shows only when topState equals 1. A null value or any other value
        // hides it.
        holder.setVisible(
            R.id.view_list_item_tech_service_top,
            item.topState != null && item.topState == 1
        )
        holder.setStatus(item)
        holder.setPriceText(item)
        val btnChange = holder.getView<View>(R.id.btn_list_item_tech_service_operating_change)
        // The change button is hidden while state is 0, which is the state that gets the
        // under-review badge, and shown for every other state.
        btnChange.visibility = if (item.state == 0) View.GONE else View.VISIBLE
        btnChange.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        onListener?.onChange(holder.layoutPosition)
                    }
                }
            )
    }

    /**
     * State 1 hides the badge. State 0 shows the under-review image, and state 2 shows the
     * did-not-pass image along with the view-reason button. The removed overlay is driven
     * separately, by saleState.
     */
    private fun BaseViewHolder.setStatus(item: ProjectBean) {
        val ivState = getView<AppCompatImageView>(R.id.iv_list_item_tech_service_state)
        setVisible(R.id.iv_list_item_tech_service_state, item.state != 1)
        getView<View>(R.id.btn_list_item_tech_service_operating_look_reason).visibility =
            if (item.state == 2) View.VISIBLE else View.GONE
        // The removed overlay shows for any saleState other than 1, whatever the review state is.
        setVisible(R.id.fl_list_item_tech_service_state_has_been_removed, item.saleState != 1)
        when (item.state) {
            0 -> ivState.setImageResource(R.mipmap.iv_tech_service_list_item_service_state_under_review)
            1 -> {}
            2 -> {
                ivState.setImageResource(R.mipmap.iv_tech_service_list_item_service_state_did_not_pass)
            }
        }
    }

    /**
     * The span covers index 0 to 1, which is only the "￥" sign. The sign is sized to the sp_12
     * dimension in pixels, and the digits keep the TextView's own text size.
     */
    private fun BaseViewHolder.setPriceText(item: ProjectBean) {
        val tvPriceText = "￥${ValueUtil.money_points_transition(item.price)}"
        val priceText = SpannableString(tvPriceText)
        priceText.setSpan(
            AbsoluteSizeSpan(context.resources.getDimension(R.dimen.sp_12).toInt()),
            0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        getView<AppCompatTextView>(R.id.tv_list_item_tech_service_price).text = priceText
    }

    fun setOnServiceAdapterListener(listener: OnServiceAdapterListener) {
        onListener = listener
    }

    interface OnServiceAdapterListener {
        fun onChange(position: Int)
    }

}
