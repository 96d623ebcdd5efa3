/*
 * Binds wallet ledger records to list rows and supports paging through the base adapter's
 * load-more module. For each record, convert sets a title, a signed amount and a date. It then
 * clears a detail container and refills it with label/value pairs chosen by tradeType.
 * insertChildDesView inflates and appends one pair per call, so the detail rows shown match the
 * calls made in the selected branch, in order.
 */
package com.torlemex.technician.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.utils.TimeUtils
import com.torlemex.common.utils.ValueUtil
import com.torlemex.technician.R
import com.torlemex.technician.api.WalletListBean

class AccountFlowAdapter : BaseQuickAdapter<WalletListBean, BaseViewHolder>(
    R.layout.list_item_account_flow
), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: WalletListBean) {
        // Null amounts and timestamps fall back to zero, so a missing time is formatted as time
        // zero instead of failing.
        val cash = item.orderFee ?: 0
        val create = item.createTime ?: 0L
        val createTime = item.dateTime ?: 0L
        val flag = item.cashType
        // A cashType of 1 gets "+", and any other value gets "-". For example, orderFee 1250 with
        // cashType 1 is shown as "+" plus money_points_transition(1250) plus 元.
        val money = "${if (flag == 1) "+" else "-"}${ValueUtil.money_points_transition(cash)}元"
        // Timestamps are treated as seconds and multiplied by 1000 into milliseconds; for example,
        // 1600000000 becomes 1600000000000.
        val cateTime = TimeUtils.getDateTimerToString(create * 1000, "yyyy-MM-dd")
        // The title defaults to the record's name; the withdrawal branch overwrites it below.
        holder.setText(R.id.tv_list_item_account_flow_title, item.name)
        holder.setText(R.id.tv_list_item_account_flow_money, money).setText(R.id.tv_list_item_account_flow_date, cateTime)
        val childDes = holder.getView<LinearLayoutCompat>(R.id.ll_list_item_account_flow_child_des)
        // View holders are recycled, so earlier rows' details must be removed first, or pairs
        // would accumulate on every rebind.
        childDes.removeAllViews()
        // tradeType selects which pairs appear. The values -1 and 0 share the withdrawal layout, 9
        // to 11 show identical pairs, and any unlisted value falls through to the last branch.
        when (item.tradeType) {
            //提现
            -1, 0 -> {
                // A state of 0 shows the withdrawal as submitted, and any other state shows it as
                // succeeded.
                val typeName = if(item.state == 0) "提现申请提交" else "提现成功"
                holder.setText(R.id.tv_list_item_account_flow_title,typeName)
                // A null bankName shows an empty value rather than the text "null"; the same
                // pattern is used for remark and outOrderNo.
                insertChildDesView(childDes, "提现银行:", item.bankName?.toString() ?: "")
                insertChildDesView(childDes, "到账时间:", TimeUtils.getDateTimerToString(createTime * 1000, "yyyy-MM-dd HH:mm"))
            }
            1 -> {//服务费到账
                insertChildDesView(childDes, "订单编号:", item.outOrderNo?.toString() ?: "")
                insertChildDesView(childDes, "到账时间:", TimeUtils.getDateTimerToString(createTime * 1000, "yyyy-MM-dd HH:mm"))
            }
            2 -> {//扣减
                insertChildDesView(childDes, "扣减账户:", "我的钱包")
                insertChildDesView(childDes, "扣减说明:", item.remark?.toString() ?: "")
                insertChildDesView(childDes, "扣减时间:", TimeUtils.getDateTimerToString(createTime * 1000, "yyyy-MM-dd HH:mm"))
            }
            3 -> {//赔付
                insertChildDesView(childDes, "赔付账户:", "我的钱包")
                insertChildDesView(childDes, "赔付说明:", item.remark?.toString() ?: "")
                insertChildDesView(childDes, "到账时间:", TimeUtils.getDateTimerToString(createTime * 1000, "yyyy-MM-dd HH:mm"))
            }
            4 -> {//扣减账户缴纳保证金
                insertChildDesView(childDes, "缴纳账户:", "我的钱包")
                insertChildDesView(childDes, "缴纳时间:", TimeUtils.getDateTimerToString(createTime * 1000, "yyyy-MM-dd HH:mm"))
            }
            9 -> {
                insertChildDesView(childDes, "到账说明:", item.remark?.toString() ?: "")
                insertChildDesView(childDes, "到账时间:", TimeUtils.getDateTimerToString(createTime * 1000, "yyyy-MM-dd HH:mm"))
            }
            10 -> {
                insertChildDesView(childDes, "到账说明:", item.remark?.toString() ?: "")
                insertChildDesView(childDes, "到账时间:", TimeUtils.getDateTimerToString(createTime * 1000, "yyyy-MM-dd HH:mm"))
            }
            11 -> {
                insertChildDesView(childDes, "到账说明:", item.remark?.toString() ?: "")
                insertChildDesView(childDes, "到账时间:", TimeUtils.getDateTimerToString(createTime * 1000, "yyyy-MM-dd HH:mm"))
            }
            else -> {
                // The fallback shows the order number and a transaction time, both derived the
                // same way as in the service-fee branch.
                insertChildDesView(childDes, "订单编号:", item.outOrderNo?.toString() ?: "")
                insertChildDesView(childDes, "交易时间:", TimeUtils.getDateTimerToString(createTime * 1000, "yyyy-MM-dd HH:mm"))
            }
        }
    }

    /**
     * Inflating with a null root drops the XML root's layout params, so addView applies the
     * container's default params; the lint warning for this is suppressed.
     */
    @SuppressLint("InflateParams")
    private fun insertChildDesView(childViewGroup: LinearLayoutCompat, label: String, value: String) {
        val itemView = LayoutInflater.from(childViewGroup.context).inflate(R.layout.view_list_item_account_flow_child_des, null, false)
        val labelView: AppCompatTextView = itemView.findViewById(R.id.tv_view_list_item_account_flow_child_des_label)
        val valueView: AppCompatTextView = itemView.findViewById(R.id.tv_view_list_item_account_flow_child_des)
        labelView.text = label
        valueView.text = value
        // Pairs are appended in call order, so their display order follows the order of calls in
        // each branch.
        childViewGroup.addView(itemView)
    }
}
