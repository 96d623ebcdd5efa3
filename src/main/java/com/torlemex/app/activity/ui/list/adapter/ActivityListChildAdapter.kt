/*
 * Binds one catalog row inside an activity row: an icon, a name, an "applied/maximum" count, a
 * sign-up button and a progress bar. The row's capacity decides whether sign-up is enabled. The
 * parent activity's code, held in superItem, picks the styling of the button, the progress frame
 * and the progress drawable, and null or unknown codes fall back to the "discount" look. Sign-up
 * clicks are routed to the item-child-click listener, which the parent adapter sets.
 */
package com.torlemex.app.activity.ui.list.adapter

import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.app.activity.R
import com.torlemex.app.activity.api.ActivityListBean
import com.torlemex.app.activity.api.ActivityListChildBean
import com.torlemex.baselib.ext.glideCircleCropLoader

/**
 * <pre>
 * 活动列表-子项适配器：
 * </pre>
 */
class ActivityListChildAdapter(private val superItem: ActivityListBean) : BaseQuickAdapter<ActivityListChildBean, BaseViewHolder>(R.layout.list_item_activity_list_child) {


    override fun convert(holder: BaseViewHolder, item: ActivityListChildBean) {


        val ivIcon = holder.getView<AppCompatImageView>(R.id.iv_list_item_activity_list_child_icon)
        ivIcon.glideCircleCropLoader(view = holder.itemView, url = item.iconPath)

        // Missing counts become 0, so a row with no maxNum is always treated as full. For example,
        // applyNum 3 and maxNum 5 show "3/5" with an enabled button, while 5 and 5 show "5/5",
        // "已满" and half opacity.
        val catalogMaxNum = item.maxNum ?: 0
        val catalogCurrentNum = item.applyNum ?: 0
        val isEnableSignUp = catalogCurrentNum < catalogMaxNum
        val btnAlpha = if (isEnableSignUp) 1F else 0.5F


        // The divider is hidden only on the first row, so it separates rows rather than sitting
        // above the list.
        holder.setText(R.id.tv_list_item_activity_list_child_first_name, item.catalogFirstName)
            .setText(R.id.tv_list_item_activity_list_child_number, "${catalogCurrentNum}/${catalogMaxNum}")// 已报名数/上限
            .setVisible(R.id.v_list_item_activity_list_child_split_line, holder.layoutPosition != 0)

        // 报名 btn
        val signUpBtn = holder.getView<AppCompatTextView>(R.id.btn_list_item_activity_list_child_sign_up)
        signUpBtn.text = if (isEnableSignUp) "报名" else "已满"
        // 透明度
        signUpBtn.alpha = btnAlpha
        // 设置 Btn 的背景
        signUpBtn.setBackgroundResource(getSignUpBtnBgRes(superItem.code))
        // 禁用后点击无效
        signUpBtn.isEnabled = isEnableSignUp
        // The click is passed on by hand with the view and the row's current layoutPosition.
        // Because isEnabled is false for full rows, taps on those rows do not reach this listener.
        signUpBtn.setOnClickListener {
            getOnItemChildClickListener()?.onItemChildClick(this@ActivityListChildAdapter, it, holder.layoutPosition)
        }

        // 进度条外框背景
        holder.getView<View>(R.id.fl_list_item_activity_list_child_progress).let { progressBg ->
            progressBg.setBackgroundResource(getProgressBarBgRes(superItem.code))
            // 设置背景的透明度
            progressBg.alpha = if (isEnableSignUp) 1F else 0.5F
        }

        holder.getView<ProgressBar>(R.id.progress_bar_list_item_activity_list_child).run {
            // max is set before progress so that progress is clamped against the new maximum. When
            // both values are 0, the bar shows empty.
            max = catalogMaxNum
            progress = catalogCurrentNum
            // 设置进度条样式
            progressDrawable = ContextCompat.getDrawable(this@ActivityListChildAdapter.context, getProgressBarDrawableRes(superItem.code))
        }
    }

    private fun getSignUpBtnBgRes(code: String?) =
        when (code) {
            "cut" -> R.drawable.bg_d7a777_round_5dp
            "new_project" -> R.drawable.bg_019ea3_round_5dp
            "discount" -> R.drawable.bg_866abb_round_5dp
            else -> R.drawable.bg_866abb_round_5dp
        }

    private fun getProgressBarBgRes(code: String?) =
        when (code) {
            "cut" -> R.drawable.bg_ffeedd_round_5dp
            "new_project" -> R.drawable.bg_e3f5f7_round_5dp
            "discount" -> R.drawable.bg_faefff_round_5dp
            else -> R.drawable.bg_faefff_round_5dp
        }

    private fun getProgressBarDrawableRes(code: String?) =
        when (code) {
            "cut" -> R.drawable.bg_list_item_activity_list_child_progress_money_off
            "new_project" -> R.drawable.bg_list_item_activity_list_child_progress_new_product
            "discount" -> R.drawable.bg_list_item_activity_list_child_progress_discount
            else -> R.drawable.bg_list_item_activity_list_child_progress_discount
        }
}
