/*
 * Shows a list of payment methods where one row can be selected, and lets the wallet row's balance
 * and hint be changed in place. Selection is not stored in the adapter: it lives in each Bean's
 * isSelect flag, so reading and changing it means scanning data for the first flagged row.
 * setSelectPosition and updateWalletAmount change beans directly and then call notifyItemChanged,
 * which makes convert redraw those rows. Rows are matched by payType when a new list is diffed.
 */
package com.torlemex.technician.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DiffUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.technician.R

class ChoosePayAdapter :
    BaseQuickAdapter<ChoosePayAdapter.Bean, BaseViewHolder>(R.layout.list_item_choose_pay) {

    companion object {
        /**
         * These payType values identify rows both in the diff and in updateWalletAmount, so each
         * should appear at most once in the list.
         */
        const val pay_type_ali = 1
        const val pay_type_we_what = 2
        const val pay_type_walletAmount = 3
    }

    /**
     * The contents check compares icon, name, balance and hint only.
     */
    private val mDiffCallback = object : DiffUtil.ItemCallback<Bean>() {
        override fun areItemsTheSame(oldItem: Bean, newItem: Bean): Boolean {
            return oldItem.payType == newItem.payType
        }

        override fun areContentsTheSame(oldItem: Bean, newItem: Bean): Boolean {
            return oldItem.let {
                it.icon == newItem.icon &&
                        it.name == newItem.name &&
                        it.balance == newItem.balance &&
                        it.hint == newItem.hint
            }
        }
    }

    init {
        setDiffCallback(mDiffCallback)
    }

    /**
     * If no row has pay_type_walletAmount, nothing happens. If the wallet row is at index 2, that
     * bean's balance and hint are overwritten and only row 2 is rebound.
     */
    fun updateWalletAmount(str: String, hint: String) {
        getPayTypePosition(pay_type_walletAmount)?.apply {
            getItem(this).also {
                it.balance = str
                it.hint = hint
                notifyItemChanged(this)
            }
        }
    }

    /**
     * Returns the first index whose payType matches, or null when none does, including on an empty
     * list.
     */
    private fun getPayTypePosition(payType: Int): Int? {
        data.forEachIndexed { index, bean ->
            if (payType == bean.payType) {
                return index
            }
        }
        return null
    }

    /**
     * 请先判断 如果position 为 -1 说明没有选中 则不需处理
     * if (getSelectPosition() == -1)
     */
    fun getSelectBean(): Bean? {
        return if (getSelectPosition() == -1) {
            null
        } else {
            getItem(getSelectPosition())
        }
    }


    /**
     * Example: if row 0 is selected and position is 2, row 0 is cleared and redrawn, then row 2 is
     * flagged and redrawn. Calling again with 2 returns early with no redraw. Position must be a
     * valid index, because getItem is called on it.
     */
    fun setSelectPosition(position: Int) {
        getSelectPosition().also { index ->
            if (index == position) {
                return
            }

            if (index != -1) {
                getItem(index).also {
                    it.isSelect = false
                }
                notifyItemChanged(index)
            }

            getItem(position).also {
                it.isSelect = true
            }
            notifyItemChanged(position)
        }
    }

    /**
     * 如果 不等于 -1 说明遍历找到了选中的下标
     * 否则没有下标(-1)，需 getSelectPosition() == -1
     */
    private fun getSelectPosition(): Int {
        // Returns the first flagged index, so if several beans were created with isSelect true,
        // only the earliest counts.
        data.forEachIndexed { index, bean ->
            if (bean.isSelect) {
                return index
            }
        }
        return -1
    }

    override fun convert(holder: BaseViewHolder, item: Bean) {
        val selectImgRes =
            if (item.isSelect) {
                R.mipmap.iv_check_circle_60_select
            } else {
                R.mipmap.iv_check_circle_60_normal
            }

        val textViewBalance = holder.getView<AppCompatTextView>(R.id.tv_list_item_choose_pay_balance)
        val textViewHint = holder.getView<AppCompatTextView>(R.id.tv_list_item_choose_pay_hint)

        holder.setText(R.id.tv_list_item_choose_pay_name, item.name)
            .setImageResource(R.id.iv_list_item_choose_pay_type, item.icon)
            .setImageResource(R.id.iv_list_item_choose_pay, selectImgRes)

        textViewBalance.text = item.balance
        // An empty balance hides the view so it takes no space; any other text shows it.
        textViewBalance.visibility = if (item.balance.isEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }

        textViewHint.text = item.hint
        textViewHint.visibility = if (item.hint.isEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    data class Bean(
        val payType: Int,//支付类型
        val icon: Int = -1,//支付方式 图标
        val name: String = "",//支付方式名称
        var balance: String = "",//支付余额
        var hint: String = "",//温馨提示文案
        var isSelect: Boolean = false,//是否选中 默认 N
    )
}
