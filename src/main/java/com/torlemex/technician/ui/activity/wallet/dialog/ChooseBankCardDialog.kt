/*
 * Shows a list of bank cards followed by one "add card" row, lets the user pick a card, and hands
 * the picked card to the listener when confirm is pressed. The selection is kept in each
 * BankCardBean's isSelect flag, and RvAdapter finds it by scanning every row except the last.
 * _selectCardId remembers the user's pick, so a later refreshData call keeps that card selected.
 * On dismiss the listener is notified once and then dropped.
 */
package com.torlemex.technician.ui.activity.wallet.dialog

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.glideLoaderCenterCrop
import com.torlemex.baselib.ui.BaseDialogFragment
import com.torlemex.technician.R
import com.torlemex.technician.api.BankCardBean

/**
 *
 * @describe 银行卡选择
 */
class ChooseBankCardDialog : BaseDialogFragment() {

    /**
     * Set by the caller. dismiss clears it, so no callbacks reach it after the dialog closes.
     */
    var chooseBankCardDialogListener: ChooseBankCardDialogListener? = null
    private val mAdapter: RvAdapter by lazy {
        RvAdapter()
    }
    /**
     * -1 means no card has been chosen yet. Once a card is chosen, its id here outranks the
     * selectCardId passed to later refreshData calls.
     */
    private var _selectCardId = -1

    /**
     * Rebuilds all rows. Each card becomes a type-1 row, flagged when its id matches
     * _selectCardId, and a type -1 add row is appended last. For example, cards 7 and 9 with 9
     * selected give rows [7, 9 (selected), add]. An empty list leaves only the add row.
     */
    fun refreshData(list: List<BankCardBean>, selectCardId: Int) {
        // The caller's id is used only while nothing has been chosen. If the caller also passes
        // -1, a later call can still set it.
        if (_selectCardId == -1) {
            _selectCardId = selectCardId
        }
        val itemList = ArrayList<RvAdapter.Bean>()
        list.forEach {
            it.isSelect = it.bankCardId == _selectCardId
            itemList.add(RvAdapter.Bean(1, it.bankCardId, it))
        }
        itemList.add(RvAdapter.Bean(-1))
        mAdapter.setList(itemList)
    }

    /**
     * The listener is told after super.dismiss and then set to null, so a repeated dismiss does
     * not notify it again.
     */
    override fun dismiss() {
        super.dismiss()
        chooseBankCardDialogListener?.onDismiss()
        chooseBankCardDialogListener = null
    }

    override fun settingHeight(): Int {
        return resources.getDimension(R.dimen.dp_396).toInt()
    }

    override fun afterLayoutRes(): Int {
        return R.layout.dialog_choose_bank_card
    }

    override fun afterLayout(view: View) {
        initEvent()
        initRecyclerView()
    }

    private fun initEvent() {
        view!!.findViewById<AppCompatImageView>(R.id.btn_dialog_choose_bank_card_close)?.setOnClickListener {
            dismiss()
        }
        // Passes null when no card row is flagged.
        view!!.findViewById<AppCompatTextView>(R.id.btn_dialog_choose_bank_card_confirm)?.setOnClickListener {
            chooseBankCardDialogListener?.onConfirmBankCard(mAdapter.getSelectBankCard())
            dismiss()
        }
    }

    private fun initRecyclerView() {
        view!!.findViewById<RecyclerView>(R.id.rv_dialog_choose_bank_card)?.apply {
            layoutManager = LinearLayoutManager(this.context, RecyclerView.VERTICAL, false)
            adapter = mAdapter
        }
        // Tapping the add row opens the add-card screen. Tapping a card row moves the selection
        // and stores its id for future refreshData calls.
        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.getItem(position)
            if (item.itemType == -1) {
                jumpAddBackCard()
            } else {
                mAdapter.setSelectPosition(position)
                _selectCardId = item.bankCardId
            }
        }
    }

    private fun jumpAddBackCard() {
        ARouter.getInstance()
            .build("/technician/activity/add_bank_card")
            .navigation(context)
    }

    internal class RvAdapter :
        BaseMultiItemQuickAdapter<RvAdapter.Bean, BaseViewHolder>(null) {

        /**
         * These keys match Bean.itemType: -1 is the add row and 1 is a card row.
         */
        init {
            addItemType(-1, R.layout.list_item_choose_bank_card_add)
            addItemType(1, R.layout.list_item_choose_bank_card)
        }

        fun getSelectBankCard(): BankCardBean? {
            val selectPosition = getSelectPosition()
            return if (selectPosition == -1) {
                null
            } else {
                getItem(selectPosition).bankCardBean
            }
        }

        /**
         * Unflags and redraws the old row, then flags and redraws the new one. Choosing the row
         * that is already selected does nothing.
         */
        fun setSelectPosition(position: Int) {
            val selectPosition = getSelectPosition()
            if (selectPosition == position) {
                return
            }
            if (selectPosition != -1) {
                val bean = getItem(selectPosition)
                bean.bankCardBean?.isSelect = false
                notifyItemChanged(selectPosition)
            }
            val bean = getItem(position)
            bean.bankCardBean?.isSelect = true
            notifyItemChanged(position)
        }

        /**
         * Scans indices 0 to size-2, skipping the last row that refreshData fills with the add
         * row, and returns the first flagged index or -1. With 3 rows it checks indices 0 and 1;
         * with only the add row the loop is skipped.
         */
        private fun getSelectPosition(): Int {
            (data.size - 2).let {
                if (it >= 0) {
                    for (i in 0..it) {
                        val bean = getItem(i)
                        if (bean.bankCardBean?.isSelect == true) {
                            return i
                        }
                    }
                }
            }
            return -1
        }

        /**
         * Add rows are left as inflated from their layout.
         */
        override fun convert(holder: BaseViewHolder, item: Bean) {
            if (item.itemType != -1) {
                item.bankCardBean?.let {
                    setItemTypeBankCardViewConvert(holder, it)
                }
            }
        }

        private fun setItemTypeBankCardViewConvert(
            helper: BaseViewHolder,
            item: BankCardBean
        ) {
            ((helper.getView<AppCompatImageView>(R.id.iv_list_item_choose_bank_card_icon)) as ImageView)
                .glideLoaderCenterCrop(
                    url = item.bankIcon,
                    view = helper.itemView
                )
            // A null card number counts as empty, so only the bank name is shown.
            val cardNo = item.cardNo ?: ""
            val selectIcon = if (item.isSelect) {
                R.mipmap.iv_check_circle_60_select
            } else {
                R.mipmap.iv_check_circle_60_normal
            }
            helper
                .setText(
                    R.id.tv_list_item_choose_bank_card,
                    if (cardNo.isEmpty()) {
                        // Otherwise the last four digits are appended; "6222001234" shows as
                        // "name(1234)".
                        item.bankName
                    } else {
                        "${item.bankName}(${cardNo.takeLast(4)})"
                    }
                )
                .setImageResource(R.id.iv_list_item_choose_bank_card_check, selectIcon)
        }

        /**
         * The default values describe the add row: type -1, id -1 and no card.
         */
        data class Bean(
            override val itemType: Int = -1,
            val bankCardId: Int = -1,
            var bankCardBean: BankCardBean? = null
        ) : MultiItemEntity
    }

}
