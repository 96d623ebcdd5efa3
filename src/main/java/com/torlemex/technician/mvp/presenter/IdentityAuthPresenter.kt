/*
 * Fetches the logged-in technician's ID card data and passes it to the view, skipping the call
 * when no technician is logged in.
 */
package com.torlemex.technician.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.technician.mvp.contract.IdentityAuthContract
import com.torlemex.technician.mvp.model.IdentityAuthModel

class IdentityAuthPresenter : BasePresenter<IdentityAuthContract.View, IdentityAuthModel>(),
    IdentityAuthContract.Presenter {
    override fun createModel(): IdentityAuthModel {
        return IdentityAuthModel()
    }

    override fun getIdCard() {
        // With no logged-in technician the id falls back to -1, so nothing is requested.
        if (getTechId()==-1) return
        mModel?.getIdCard(getTechId())?.httpResult(mView, mModel, false) {
            mView?.onGetIdCardSuccess(it.data)
        }
    }

    private fun getTechId(): Int {
        return LoginResultHelp.getTech()?.techId ?: -1
    }
}
