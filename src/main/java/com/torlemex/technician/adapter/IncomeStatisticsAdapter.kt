/*
 * Shows a paged list of order income entries, with load-more support from LoadMoreModule. Each row
 * shows a photo, the project name, the service date and time, and the order fee.
 */
package com.torlemex.technician.adapter

import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.glideRoundLoader
import com.torlemex.common.utils.ValueUtil
import com.torlemex.technician.R
import com.torlemex.technician.api.OrderIncomeList

class IncomeStatisticsAdapter :
    BaseQuickAdapter<OrderIncomeList, BaseViewHolder>(R.layout.item_income_statistics),
    LoadMoreModule{
    override fun convert(holder: BaseViewHolder, item: OrderIncomeList) {
        holder.getView<AppCompatImageView>(R.id.head_iv).glideRoundLoader(view = holder.itemView, url = item.photoPath)
        holder.setText(R.id.tv_view_tech_mine_login_name,item.projectName)
        // The date and time are joined by one space.
        holder.setText(R.id.time_tv,"${item.serviceDate} ${item.serviceTime}")
        // The fee is formatted by ValueUtil.money_points_transition and then prefixed with the
        // currency sign.
        holder.setText(R.id.price_tv,"￥"+ValueUtil.money_points_transition(item.orderFee))
    }
}
