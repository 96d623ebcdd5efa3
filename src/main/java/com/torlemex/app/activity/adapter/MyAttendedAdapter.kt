/*
 * Binds one row of a paged list of attended activity projects, with paging from LoadMoreModule.
 * convert loads the photo and title, then calls one helper per area. Each helper works out the
 * same greyed-out test from auditState and particiState, so the status cover, title, star, service
 * time, sales and price colors all change together. The operation button's label, style and click
 * listener come from the same two states, and clicks go to adapterListener with the row's
 * bind-time position. Visibility of the cover, sold box and button is written on every bind, so a
 * recycled row never keeps the last row's state.
 */
package com.torlemex.app.activity.adapter

import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.app.activity.R
import com.torlemex.app.activity.api.MyAttendedBean
import com.torlemex.baselib.ext.fastSetTextColor
import com.torlemex.baselib.ext.glideRoundLoader
import com.torlemex.common.utils.ValueUtil

/**
 * 我参加的活动 项目 适配器
 *
 */
class MyAttendedAdapter :
    BaseQuickAdapter<MyAttendedBean, BaseViewHolder>(R.layout.list_item_my_attended),
    LoadMoreModule {

    /**
     * Receives the button clicks; while it is null, clicks do nothing because each call goes
     * through a safe call.
     */
    var adapterListener: OnMyAttendedAdapterListener? = null

    override fun convert(holder: BaseViewHolder, item: MyAttendedBean) {
        // Loads the photo with rounded corners, using the dp_5 dimension converted to whole pixels
        // as the radius. The same gray mipmap is passed in all three trailing resource slots.
        holder.getView<ImageView>(R.id.iv_list_item_my_attended_project_photo).glideRoundLoader(
            null,
            null,
            null,
            holder.itemView,
            item.photoPath,
            holder.itemView.resources.getDimension(R.dimen.dp_5).toInt(),
            R.mipmap.iv_default_image_gray,
            R.mipmap.iv_default_image_gray,
            R.mipmap.iv_default_image_gray,
        )

        // Null parts become empty strings but the hyphen is always kept, so a null activityName
        // gives "A-" and both null give "-".
        val activityName = (item.name ?: "") + "-" + (item.activityName ?: "")
        // 是否需要显示状态
        val isShowStatusCoverView =
            isShowStatusCoverView(item.auditState, item.particiState)

        holder.setText(R.id.tv_list_item_my_attended_activity_name, activityName)
            .setVisible(R.id.fl_list_item_my_attended_status_cover_up, isShowStatusCoverView)

        // The cover needs auditState 2 or particiState 1 to 3, so whenever it is shown,
        // setStatusCoverImage finds an image and never takes its early return.
        if (isShowStatusCoverView) {
            setStatusCoverImage(holder, item)
        }
        setOperationBtn(holder, item)

        // 项目名称
        setProjectNameText(
            holder.getView(R.id.tv_list_item_my_attended_project_name),
            item.projectName ?: "",
            item
        )
        setProjectScore(holder, item)
        setProjectServiceTime(holder, item)
        setSoldNumberText(holder, item)
        setPriceText(holder, item)
    }

    /**
     * 设置状态蒙层图片，没有对应图片时不设置
     */
    private fun setStatusCoverImage(
        holder: BaseViewHolder,
        item: MyAttendedBean
    ) {
        // A failed audit wins over particiState: auditState 2 with particiState 3 shows the
        // did-not-pass image, not the removed one.
        val image = if (item.auditState == 2) {
            R.mipmap.iv_activity_submit_project_status_did_not_pass
        } else {
            when (item.particiState) {
                // 已结束
                1 -> R.mipmap.iv_activity_submit_project_status_over
                // 已签退
                2 -> R.mipmap.iv_activity_submit_project_status_signed_out
                // 已移除
                3 -> R.mipmap.iv_activity_submit_project_status_remove
                else -> -1
            }
        }
        // -1 means no matching image, and the cover's image view is then left unchanged.
        if (image == -1) return
        holder.setImageResource(R.id.iv_list_item_my_attended_status, image)
    }

    private fun setOperationBtn(
        holder: BaseViewHolder,
        item: MyAttendedBean
    ) {
        val btn =
            holder.getView<AppCompatTextView>(R.id.btn_list_item_my_attended_activity_operation)
        // Branches are checked in order. auditState 1 with particiState -1 gets the exit label.
        // auditState 2 or particiState 2 or 3 gets the look-reason label. Anything else, such as
        // auditState 1 with particiState 1, gets an empty label.
        val btnText = when {
            item.auditState == 1 && item.particiState == -1 -> {
                "退出活动"
            }
            item.auditState == 2 || item.particiState == 2 || item.particiState == 3 -> {
                "查看原因"
            }
            else -> ""
        }

        // The background and text color depend only on whether auditState is 1, not on the label,
        // so a hidden button is still styled.
        val bgRes = if (item.auditState == 1) {
            R.drawable.bg_list_item_my_attended_btn_exit_activity
        } else {
            R.drawable.bg_list_item_my_attended_btn_look_reason
        }

        val textColor = if (item.auditState == 1) {
            R.color.color_text_E96767
        } else {
            R.color.color_text_FF8C42
        }

        // INVISIBLE rather than GONE keeps the button's space, so the row layout does not shift
        // between states.
        val btnVisible = if (btnText.isEmpty()) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }

        btn.text = btnText
        btn.fastSetTextColor(textColor)
        btn.setBackgroundResource(bgRes)
        btn.visibility = btnVisible

        // The layout position is read once here and captured by the listener.
        btn.setOnClickListener(getOperationBtnClickListener(item, holder.layoutPosition))
    }

    private fun getOperationBtnClickListener(
        item: MyAttendedBean,
        position: Int,
    ): View.OnClickListener? {
        // Nulls are read as -1, so here a null particiState meets the exit condition. The order is
        // exit, then failed audit, then particiState 2 or 3. null clears any listener left by a
        // recycled row.
        val auditState = item.auditState ?: -1
        val particiState = item.particiState ?: -1
        return when {
            auditState == 1 && particiState == -1 -> View.OnClickListener {
                adapterListener?.onExitActivity(position)
            }
            auditState == 2 -> View.OnClickListener {
                adapterListener?.onLookReason(position)
            }
            particiState == 2 || particiState == 3 -> View.OnClickListener {
                adapterListener?.onLookReason(position)
            }
            else -> null
        }
    }

    /**
     * 是否需要显示状态
     */
    private fun isShowStatusCoverView(auditState: Int?, particiState: Int?): Boolean {
        // Nulls compare false, so a row with null states is never greyed. Every helper calls this
        // same test.
        return auditState == 2
                || particiState == 1
                || particiState == 2
                || particiState == 3
    }

    /**
     * 项目名称
     */
    private fun setProjectNameText(
        tv: AppCompatTextView,
        name: String,
        item: MyAttendedBean,
    ) {
        // The title turns grey when the cover is shown and dark otherwise.
        val textColorRes = if (isShowStatusCoverView(
                item.auditState,
                item.particiState
            )
        ) {
            R.color.color_text_999999
        } else {
            R.color.color_text_333333
        }
        tv.text = name
        tv.fastSetTextColor(textColorRes)
    }

    /**
     * 设置项目分数
     */
    private fun setProjectScore(
        holder: BaseViewHolder,
        item: MyAttendedBean,
    ) {
        val isShowStatusCoverView =
            isShowStatusCoverView(item.auditState, item.particiState)
        val starTv = holder.getView<AppCompatTextView>(R.id.tv_list_item_my_attended_score)
        val starIv = holder.getView<AppCompatImageView>(R.id.iv_list_item_my_attended_star)
        // The star icon and score color switch between the accent and grey versions.
        val starIvRes =
            if (!isShowStatusCoverView) {
                R.mipmap.iv_star_ff8c42
            } else {
                R.mipmap.iv_star_999999
            }
        val starTvTextColorRes =
            if (!isShowStatusCoverView) {
                R.color.color_text_666666
            } else {
                R.color.color_text_999999
            }
        // commentScore is passed as is, and ValueUtil formats it for display.
        starTv.text = ValueUtil.niceRatingBarScoreTransition(item.commentScore)
        starTv.fastSetTextColor(starTvTextColorRes)
        starIv.setImageResource(starIvRes)
    }

    /**
     * 设置项目服务时间
     */
    private fun setProjectServiceTime(
        holder: BaseViewHolder,
        item: MyAttendedBean,
    ) {
        val isShowStatusCoverView =
            isShowStatusCoverView(item.auditState, item.particiState)
        val serviceTimeTv = holder.getView<AppCompatTextView>(
            R.id.tv_list_item_my_attended_service_time
        )

        val serviceTimeIv = holder.getView<AppCompatImageView>(
            R.id.iv_list_item_my_attended_service_time
        )

        val serviceTimeIvRes =
            if (!isShowStatusCoverView) {
                R.mipmap.iv_activity_service_time_4b2e2e
            } else {
                R.mipmap.iv_activity_service_time_999999
            }
        val serviceTvTextColorRes =
            if (!isShowStatusCoverView) {
                R.color.color_text_666666
            } else {
                R.color.color_text_999999
            }

        // A null time shows as 0, and times 45 gives "45分钟".
        serviceTimeTv.text = "${item.times ?: 0}分钟"
        serviceTimeTv.fastSetTextColor(serviceTvTextColorRes)
        serviceTimeIv.setImageResource(serviceTimeIvRes)
    }

    /**
     * 设置售出数量文本
     */
    private fun setSoldNumberText(
        holder: BaseViewHolder,
        item: MyAttendedBean,
    ) {
        val soldNumber = item.orderNum ?: 0
        val isShowStatusCoverView = isShowStatusCoverView(item.auditState, item.particiState)

        val soldNumBox = holder.getView<View>(R.id.ll_list_item_my_attended_sold_number)
        // The sold box is shown only for one or more sales.
        soldNumBox.visibility = if (soldNumber <= 0) {
            View.GONE
        } else {
            View.VISIBLE
        }

        // The box has already been hidden, so for zero, negative or null counts its text is left
        // untouched.
        if (soldNumber <= 0) return

        val soldNumTv = holder.getView<AppCompatTextView>(R.id.tv_list_item_my_attended_sold_number)
        val soldNumTvTextColorRes =
            if (!isShowStatusCoverView) {
                R.color.color_text_666666
            } else {
                R.color.color_text_999999
            }

        // The prefix is two characters long, so the number starts at index 2.
        val text = "已售$soldNumber"

        // The base color is set first, and on active rows the span then recolors only the digits.
        soldNumTv.fastSetTextColor(soldNumTvTextColorRes)
        if (!isShowStatusCoverView) {
            val spannable = SpannableString(text)
            // The span runs from index 2 to the end, so orderNum 15 gives "已售15" with only "15" in
            // the accent color. Greyed rows get plain grey text instead.
            spannable.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context,
                        R.color.color_text_FF8C42
                    )
                ),
                2,
                text.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            soldNumTv.text = spannable
        } else {
            soldNumTv.text = text
        }
    }

    /**
     * 设置价格文本
     */
    private fun setPriceText(
        holder: BaseViewHolder,
        item: MyAttendedBean,
    ) {
        val isShowStatusCoverView =
            isShowStatusCoverView(item.auditState, item.particiState)
        val priceEffective =
            holder.getView<AppCompatTextView>(R.id.tv_list_item_my_attended_price_effective)
        val priceInvalid =
            holder.getView<AppCompatTextView>(R.id.tv_list_item_my_attended_price_invalid)

        val priceEffectiveTvTextColorRes =
            if (!isShowStatusCoverView) {
                R.color.color_text_F14849
            } else {
                R.color.color_text_999999
            }

        // Each amount, null as 0, is passed through ValueUtil.money_points_transition and then
        // prefixed with the unit label.
        val unitMoney = context.resources.getString(R.string.money_unit_label)
        val priceEffectiveText =
            unitMoney + ValueUtil.money_points_transition(item.activityPrice ?: 0)
        val priceInvalidText =
            unitMoney + ValueUtil.money_points_transition(item.price ?: 0)

        priceEffective.text = priceEffectiveText
        // Only the effective price follows the greyed state; the invalid price's color is never
        // set here.
        priceEffective.fastSetTextColor(priceEffectiveTvTextColorRes)

        priceInvalid.text = priceInvalidText
        // OR-ing the flag adds strike-through while keeping the paint's other flags, so the
        // original price is always struck out.
        priceInvalid.paint.flags = priceInvalid.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
    }
}
