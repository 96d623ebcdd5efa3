/*
 * Loads one bill's details by pairing the stored technician id with the bill id the view supplies,
 * then hands the response data to the view.
 */
package com.torlemex.technician.ui.activity.mine.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.technician.ui.activity.mine.mvp.contract.BillDetailsContract
import com.torlemex.technician.ui.activity.mine.mvp.model.BillDetailsModel

class BillDetailsPresenter : BasePresenter<BillDetailsContract.View, BillDetailsModel>(), BillDetailsContract.Presenter {

    override fun createModel(): BillDetailsModel {
        return BillDetailsModel()
    }

    override fun httpGetBillDetails() {
        if (getTechId() == -1) {
            return
        }
        // Nothing is sent with no attached view; inside run the view is the receiver, so getId()
        // is read from it.
        this.mView?.run {
            this@BillDetailsPresenter.mModel?.getBillDetails(
                getTechId(), getId()
            )?.httpResult(this@BillDetailsPresenter.mView, this@BillDetailsPresenter.mModel) {
                this@BillDetailsPresenter.mView?.onGetBillDetailsSuccess(it.data)
            }
        }
    }

    /**
     * -1 stands for a missing technician or techId, and httpGetBillDetails skips the request on
     * it.
     */
    private fun getTechId(): Int {
        return (LoginResultHelp.getTech()?.techId ?: -1)
    }
}
