/*
 * Binds each saved bank card to a row with a background picked by position, a round bank icon that
 * falls back to a default image, the bank name, fixed card-type and button labels, and a masked
 * card number. The delete button removes nothing itself; it reports the row's position to the
 * single registered listener, and with no listener clicks do nothing. Masking only changes the
 * text shown, not the bound item.
 */
package com.torlemex.technician.ui.activity.bank.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.glideCircleCropLoader
import com.torlemex.baselib.utils.FastClickUtil
import com.torlemex.technician.R
import com.torlemex.technician.api.BankCardBean

class BankCardManagerAdapter : BaseQuickAdapter<BankCardBean, BaseViewHolder>(
    R.layout.list_item_bank_card_manager, null
) {
    interface OnBankCardManagerAdapterListener {
        fun onDelete(position: Int)
    }

    /**
     * Holds one listener; each call to the setter replaces the previous one.
     */
    private var _listener: OnBankCardManagerAdapterListener? = null
    fun setOnBankCardManagerAdapterListener(listener: OnBankCardManagerAdapterListener) {
        _listener = listener
    }

    override fun convert(
        holder: BaseViewHolder,
        item: BankCardBean
    ) {
        // Because 2 is checked before 3, only odd multiples of 3 get the third background:
        // positions 0, 2 and 4 use the second, 3 and 9 the third, and 1, 5 and 7 the first.
        holder.itemView.setBackgroundResource(
            when {
                holder.layoutPosition % 2 == 0 -> { R.drawable.bg_list_item_bank_card_manager_2 }
                holder.layoutPosition % 3 == 0 -> { R.drawable.bg_list_item_bank_card_manager_3 }
                else -> { R.drawable.bg_list_item_bank_card_manager_1 }
            }
        )
        // A null card number becomes empty, and the masking below then shows empty text.
        val bankCardNumber = item.cardNo ?: ""
        holder.getView<AppCompatImageView>(R.id.iv_list_item_bank_card_manager).glideCircleCropLoader(
            view = holder.itemView,
            url = item.bankIcon,
            placeholder = R.mipmap.iv_default_bank_card,
            errorImg = R.mipmap.iv_default_bank_card,
            fallback = R.mipmap.iv_default_bank_card
        )
        holder.setText(R.id.tv_list_item_bank_card_manager_name, item.bankName)
            .setText(R.id.tv_list_item_bank_card_manager_bank_card_type, "储蓄卡")
            .setText(R.id.btn_list_item_bank_card_manager_delete, "删除银行卡")
        holder.getView<AppCompatTextView>(R.id.tv_list_item_bank_card_manager_bank_card_number).setBankCardNumberText(bankCardNumber)
        holder.getView<View>(R.id.btn_list_item_bank_card_manager_delete).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                // The position is read when the click happens, not when the row was bound, and the
                // click is forwarded only when isFastClick returns false.
                if (!FastClickUtil.isFastClick()) _listener?.onDelete(holder.layoutPosition)
            }
        })
    }

    // 每满4位显示为"****"，只显示末尾不足4位的部分
    private fun AppCompatTextView.setBankCardNumberText(bankCardNumber: String) {
        // Each full group of 4 digits becomes "****" plus two spaces, and only the remainder is
        // shown. With 19 digits you get four masked groups then the last 3 digits. With 16 digits
        // the last full group stays shown, so three masked groups then the last 4 digits.
        val forCount = ((bankCardNumber.length - 1) / 4)
        LogUtils.d("length=${bankCardNumber.length}", "forCount=$forCount", "~~~=${bankCardNumber.length%4}")
        val sBuilder = StringBuilder()
        for (idx in 1..forCount) {
            when (idx) {
                else -> {
                    sBuilder.append("****")
                    sBuilder.append("  ")
                }
            }
        }
        // For any non-empty number, forCount * 4 stays below the length, so at least one digit is
        // shown; for an empty number, (0 - 1) / 4 truncates to 0, the loop runs no times and the
        // text is empty.
        sBuilder.append(bankCardNumber.substring(forCount * 4, bankCardNumber.length))
        this.text = sBuilder
    }
}
