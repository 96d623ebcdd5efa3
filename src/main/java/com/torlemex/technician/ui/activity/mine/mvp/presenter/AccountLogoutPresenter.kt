/*
 * Turns a logout action into a request by reading the logged-in technician's id, asking the model
 * for the logout call and reporting success to the view.
 */
package com.torlemex.technician.ui.activity.mine.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.technician.ui.activity.mine.mvp.contract.AccountLogoutContract
import com.torlemex.technician.ui.activity.mine.mvp.model.AccountLogoutModel

class AccountLogoutPresenter : BasePresenter<AccountLogoutContract.View, AccountLogoutModel>(), AccountLogoutContract.Presenter {

    override fun createModel(): AccountLogoutModel {
        return AccountLogoutModel()
    }

    private fun getTechId(): Int {
        return (LoginResultHelp.getTech()?.techId ?: -1)
    }

    /**
     * With no technician id, this returns with no request and no view callback; otherwise
     * httpResult gets the view and model and runs the callback on success.
     */
    override fun httpAccountLogout() {
        if (getTechId() == -1) {
            return
        }
        this.mModel?.accountLogout(getTechId())?.httpResult(mView, mModel) {
            mView?.onAccountLogoutSuccess()
        }
    }
}
