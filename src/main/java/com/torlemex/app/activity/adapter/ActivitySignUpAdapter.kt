/*
 * Binds each row of the activity sign-up list: a rounded photo, the name, the rating, the
 * duration, a sold count with its number coloured, and two prices, with the activity price plain
 * and the regular price struck through. convert reads one ChooseAttendedProjectBean and turns
 * missing or unconvertible fields into 0. It then leaves the text styling to the two private
 * helpers, and the delete button reports taps through the adapter's item-child click dispatch.
 */
package com.torlemex.app.activity.adapter

import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.app.activity.R
import com.torlemex.app.activity.api.ChooseAttendedProjectBean
import com.torlemex.baselib.ext.glideRoundLoader
import com.torlemex.common.utils.ValueUtil

/**
 * 活动报名
 */
class ActivitySignUpAdapter : BaseQuickAdapter<ChooseAttendedProjectBean, BaseViewHolder>(R.layout.list_item_activity_sign_up) {

    override fun convert(holder: BaseViewHolder, item: ChooseAttendedProjectBean) {
        val ivPhoto: AppCompatImageView = holder.getView(R.id.iv_list_item_activity_sign_up_project_photo)
        // The gray default image serves as placeholder, error image and null-url fallback, and the
        // corner radius is the dp_5 dimension in pixels, truncated to Int.
        ivPhoto.glideRoundLoader(
            view = holder.itemView,
            url = item.photoPath,
            roundingRadius = holder.itemView.resources.getDimension(R.dimen.dp_5).toInt(),
            placeholder = R.mipmap.iv_default_image_gray,
            errorImg = R.mipmap.iv_default_image_gray,
            fallback = R.mipmap.iv_default_image_gray
        )
        val newTime = "${item.times ?: 0}分钟"
        // A null score and a conversion that throws both give 0f, so a malformed score shows as a
        // zero rating instead of failing the bind.
        val newScore = try {
            item.commentScore?.toFloat() ?: 0f
        } catch (ex: Exception) {
            0f
        }
        // Same fallback for the activity price: null or unconvertible becomes 0 and is shown as
        // the effective price.
        val newSupplyPrice = try {
            item.activityPrice?.toInt() ?: 0
        } catch (ex: Exception) {
            0
        }

        holder
            .setText(R.id.tv_list_item_activity_sign_up_project_name, item.projectName)
            .setText(R.id.tv_list_item_activity_sign_up_score, ValueUtil.niceRatingBarScoreTransition(newScore))
            .setText(R.id.tv_list_item_activity_sign_up_service_time, newTime)
        val soldNumber: AppCompatTextView = holder.getView(R.id.tv_list_item_activity_sign_up_sold_number)
        setSoldNumberTextView(soldNumber, item.orderNum ?: 0)

        val tvPriceEffective: AppCompatTextView = holder.getView(R.id.tv_list_item_activity_sign_up_price_effective)
        val tvPriceInvalid: AppCompatTextView = holder.getView(R.id.tv_list_item_activity_sign_up_price_invalid)
        setPriceTextView(tvPriceEffective, tvPriceInvalid, newSupplyPrice, item.price ?: 0)
        holder.getView<View>(R.id.btn_list_item_activity_sign_up_delete).setOnClickListener {
            // layoutPosition is read when the tap happens, not at bind time, so it follows the
            // row's current place in the layout.
            this@ActivitySignUpAdapter.setOnItemChildClick(it, holder.layoutPosition)
        }
    }

    /**
     * 销售数量
     */
    private fun setSoldNumberTextView(tv: AppCompatTextView, number: Int) {
        val soldString = "已售$number"
        val spannableString = SpannableString(soldString)
        // Index 2 is where the number starts because the prefix "已售" is two characters; for 35 the
        // text is "已售35" and indices 2 to 4 are coloured.
        spannableString.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_text_FF8C42)),
            2,
            soldString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tv.text = spannableString
    }

    /**
     * 绘制价格
     * effectivePrice 真实价格
     */
    private fun setPriceTextView(tvEffective: AppCompatTextView, tvInvalid: AppCompatTextView, effectivePrice: Int, invalidPrice: Int) {
        // activityPrice is shown as the effective price and item.price as the struck-through one.
        val moneyUnit = context.resources.getString(R.string.money_unit_label)

        val effectivePriceString = "$moneyUnit${ValueUtil.money_points_transition(effectivePrice)}"
        val invalidPriceString = "$moneyUnit${ValueUtil.money_points_transition(invalidPrice)}"
        tvEffective.text = effectivePriceString
        tvInvalid.text = invalidPriceString
        // Draws the regular price with a line through it.
        tvInvalid.paint.flags = tvInvalid.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
    }
}
