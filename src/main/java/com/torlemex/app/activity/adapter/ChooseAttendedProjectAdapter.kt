/*
 * Lists projects that can be picked for an activity and caps the selection at chooseMaxCount. Each
 * row carries isSelect and a status, where 1 means pickable and -1 means not. setList, addData and
 * updateItemChoose set unselected rows to -1 once the cap is reached, and convert draws the check
 * box from those two fields through setSelectStatus. getChooseProjects returns the current
 * selection, and load-more paging comes from LoadMoreModule.
 */
package com.torlemex.app.activity.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.app.activity.R
import com.torlemex.app.activity.api.ChooseAttendedProjectBean
import com.torlemex.baselib.ext.glideRoundLoader
import com.torlemex.common.utils.ValueUtil

/**
 * 可以选择的项目
 *
 * chooseMaxCount 可以选择的最大数量
 */
class ChooseAttendedProjectAdapter(private val chooseMaxCount: Int)
    : BaseQuickAdapter<ChooseAttendedProjectBean, BaseViewHolder>(R.layout.list_item_choose_attended_project), LoadMoreModule {

    override fun setList(list: Collection<ChooseAttendedProjectBean>?) {
        val chooseCount = list?.count { it.isSelect } ?: 0
        // This only tightens: at or above the cap every unselected row becomes -1, and below it
        // the statuses are kept as received. For example, with a cap of 3 and 3 of 10 rows
        // selected, the other 7 are disabled.
        if (chooseMaxCount <= chooseCount && list != null) {
            for (item in list) {
                if (!item.isSelect) {
                    item.status = -1
                }
            }
        }
        // Statuses are changed before the list is handed over, so the first bind already shows
        // them.
        super.setList(list)
    }

    /**
     * Load-more pages get the same cap as setList, counted over the rows already held and the new ones.
     */
    override fun addData(newData: Collection<ChooseAttendedProjectBean>) {
        // This count runs before super.addData, while data still holds only the old rows, so old
        // plus new counts each row once.
        val reachedMax = chooseMaxCount <= data.count { it.isSelect } + newData.count { it.isSelect }
        if (reachedMax) {
            (data + newData).filter { !it.isSelect }.forEach { it.status = -1 }
        }
        super.addData(newData)
        // Appended rows bind with their new status, but earlier rows were marked too and show it
        // only after a full rebind.
        if (reachedMax) notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: ChooseAttendedProjectBean) {
        val ivPhoto: AppCompatImageView = holder.getView(R.id.iv_list_item_choose_attended_project_project_photo)
        ivPhoto.glideRoundLoader(
            view = holder.itemView,
            url = item.photoPath,
            roundingRadius = holder.itemView.resources.getDimension(R.dimen.dp_5).toInt(),
            placeholder = R.mipmap.iv_default_image_gray,
            errorImg = R.mipmap.iv_default_image_gray,
            fallback = R.mipmap.iv_default_image_gray
        )
        val newTime = "${item.times ?: 0}分钟"
        // A null score or a conversion that throws gives 0f, so a bad score shows as zero instead
        // of failing the bind.
        val newScore = try {
            item.commentScore?.toFloat() ?: 0f
        } catch (ex: Exception) {
            0f
        }
        val newSupplyPrice = try {
            item.activityPrice?.toInt() ?: 0
        } catch (ex: Exception) {
            0
        }

        holder
            .setText(R.id.tv_list_item_choose_attended_project_project_name, item.projectName)
            .setText(R.id.tv_list_item_choose_attended_project_score, ValueUtil.niceRatingBarScoreTransition(newScore))
            .setText(R.id.tv_list_item_choose_attended_project_service_time, newTime)
        val soldNumber: AppCompatTextView = holder.getView(R.id.tv_list_item_choose_attended_project_sold_number)
        setSoldNumberTextView(soldNumber, item.orderNum ?: 0)

        val tvPrice: AppCompatTextView = holder.getView(R.id.tv_list_item_choose_attended_project_price)
        setPriceTextView(tvPrice, item.price ?: 0, newSupplyPrice)

        setSelectStatus(holder, item)
    }

    /**
     * 销售数量
     */
    private fun setSoldNumberTextView(tv: AppCompatTextView, number: Int) {
        val soldString = "已售$number"
        val spannableString = SpannableString(soldString)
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
     */
    private fun setPriceTextView(tv: AppCompatTextView, price: Int, estimatePrice: Int) {
        val moneyUnit = context.resources.getString(R.string.money_unit_label)

        val priceString = "$moneyUnit${ValueUtil.money_points_transition(price)}"
        val estimatePriceString = "（预估活动价${moneyUnit}${ValueUtil.money_points_transition(estimatePrice)}）"
        val contentString = "$priceString$estimatePriceString"
        val spannableString = SpannableString(contentString)

        // The span runs from the end of the plain price to the end of the text, so only the
        // bracketed estimate takes the sp_14 size, as a pixel value from getDimension.
        spannableString.setSpan(
            AbsoluteSizeSpan(context.resources.getDimension(R.dimen.sp_14).toInt()),
            priceString.length,
            contentString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tv.text = spannableString
    }

    /**
     * 更新item的选择状态
     */
    fun updateItemChoose(position: Int) {
        val projectItem = data[position]
        // A tap on a disabled row is ignored and nothing is redrawn.
        if (projectItem.status == -1) return
        projectItem.isSelect = !projectItem.isSelect

        // 判断是否可以选择
        val canChoose = if (getChooseProjects().size < chooseMaxCount) 1 else -1
        data.forEach {
            if (!it.isSelect) it.status = canChoose
        }
        // One tap can change the status of every unselected row, so the whole list is refreshed
        // rather than one item.
        notifyDataSetChanged()
    }

    /**
     * 获取选择的项目
     */
    fun getChooseProjects(): List<ChooseAttendedProjectBean> {
        // A new list is built in data order on each call, and scanning all rows makes the cost
        // grow with the list size.
        val chooseProjects = mutableListOf<ChooseAttendedProjectBean>()
        data.forEach {
            if (it.isSelect) chooseProjects.add(it)
        }
        return chooseProjects
    }

    /**
     * 设置选择状态
     *
     * 选择状态： 1 可选， -1 不能选
     */
    private fun setSelectStatus(holder: BaseViewHolder, item: ChooseAttendedProjectBean) {
        val ivSelect: AppCompatImageView = holder.getView(R.id.btn_list_item_choose_attended_project_check)
        // Any status other than 1 gets the disabled background and no check mark, whatever
        // isSelect holds.
        if (item.status == 1) {
            ivSelect.setBackgroundResource(R.drawable.bg_list_item_choose_attended_project_check_normal)
            if (item.isSelect) {
                ivSelect.setImageResource(R.mipmap.iv_activity_sign_up_check)
            } else {
                ivSelect.setImageDrawable(null)
            }
        } else {
            ivSelect.setBackgroundResource(R.drawable.bg_list_item_choose_attended_project_check_not_choose)
            ivSelect.setImageDrawable(null)
        }
    }
}
