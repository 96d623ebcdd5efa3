/*
 * Runs the technician exit and order-detect requests for the logged-in technician through the
 * model and httpResult, and reports each success to the view. Both calls return with no view
 * callback when techId is -1.
 */
package com.torlemex.technician.ui.activity.mine.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.technician.ui.activity.mine.mvp.contract.SecurityMoneyContract
import com.torlemex.technician.ui.activity.mine.mvp.model.SecurityMoneyModel

class SecurityMoneyPresenter : BasePresenter<SecurityMoneyContract.View, SecurityMoneyModel>(), SecurityMoneyContract.Presenter {
    override fun createModel(): SecurityMoneyModel {
        return SecurityMoneyModel()
    }

    override fun httpTechExit() {
        if (techId == -1)
            return
        mModel?.techExit(techId)?.httpResult(mView, mModel) {
            mView?.onTechExitSuccess()
        }
    }

    override fun httpOrderDetect() {
        if (techId == -1)
            return
        mModel?.orderDetect(techId)?.httpResult(mView, mModel) {
            // A null data value is reported as 0, so the view always receives an Int.
            mView?.onOrderDetectSuccess(it.data ?: 0)
        }
    }


    // -1 when no technician is logged in
    private val techId get() = LoginResultHelp.getTech()?.techId ?: -1
}
