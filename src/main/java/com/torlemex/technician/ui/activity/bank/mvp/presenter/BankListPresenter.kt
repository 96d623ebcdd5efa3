/*
 * Loads the list of banks for the logged-in technician and passes the response data to the view
 * through onGetBankListSuccess.
 */
package com.torlemex.technician.ui.activity.bank.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.technician.ui.activity.bank.mvp.contract.BankListContract
import com.torlemex.technician.ui.activity.bank.mvp.model.BankListModel

class BankListPresenter : BasePresenter<BankListContract.View, BankListModel>(),
    BankListContract.Presenter {

    override fun createModel(): BankListModel {
        return BankListModel()
    }

    override fun httpGetBankList() {
        // With no stored technician, getTechId gives -1 and the request is skipped, so the view
        // gets no callback at all.
        if (getTechId() == -1) return
        mModel?.getBankList(getTechId())?.httpResult(mView, mModel) {
            mView?.onGetBankListSuccess(it.data)
        }
    }

    private fun getTechId(): Int {
        return LoginResultHelp.getTech()?.techId ?: -1
    }
}
