/*
 * Loads and deletes a technician's bank cards for the manager view. It reloads the list whenever
 * an UpdateBankCardEventSuccess event is delivered. Each request is skipped when no technician id
 * is stored.
 */
package com.torlemex.technician.ui.activity.bank.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.technician.bus.UpdateBankCardEventSuccess
import com.torlemex.technician.ui.activity.bank.mvp.contract.BankCardManagerContract
import com.torlemex.technician.ui.activity.bank.mvp.model.BankCardManagerModel
import org.greenrobot.eventbus.Subscribe

class BankCardManagerPresenter : BasePresenter<BankCardManagerContract.View, BankCardManagerModel>(),
    BankCardManagerContract.Presenter {

    override fun createModel(): BankCardManagerModel {
        return BankCardManagerModel()
    }

    override fun httpGetBankCardManagerList() {
        if (getTechId() == -1) return
        mModel?.getBankCardManagerList(
            getTechId()
        )
            ?.httpResult(mView, mModel) {
                // The view receives it.data, the card list from the response, unchanged.
                mView?.onGetBankCardManagerList(it.data)
            }
    }

    override fun httpDeleteBankCard(bankCardId: Int) {
        if (getTechId() == -1) return
        // Delete only starts while a view is attached. The list is not reloaded here; the view is
        // only told through onDeleteBankCardSuccess.
        mView?.let {
            mModel?.deleteBankCard(
                getTechId(),
                bankCardId
            )
                ?.httpResult(mView, mModel) {
                    mView?.onDeleteBankCardSuccess()
                }
        }
    }

    private fun getTechId(): Int {
        return LoginResultHelp.getTech()?.techId ?: -1
    }

    /**
     * Each update event fetches the whole list again rather than changing one card. This handler
     * is paired with useEventBus returning true below.
     */
    @Subscribe
    fun onUpdateBankCardEvent(e: UpdateBankCardEventSuccess) {
        httpGetBankCardManagerList()
    }

    override fun useEventBus(): Boolean {
        return true
    }
}
