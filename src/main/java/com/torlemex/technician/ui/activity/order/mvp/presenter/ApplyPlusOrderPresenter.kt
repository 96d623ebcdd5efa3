/*
 * Checks the view's inputs and sends the two order-plus requests, passing each response back to
 * the view through httpResult. It reads the technician id from the stored login result. A request
 * is dropped without any message when no technician is logged in, no view is attached or the model
 * returns no observable.
 */
package com.torlemex.technician.ui.activity.order.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.technician.ui.activity.order.mvp.contract.ApplyPlusOrderContract
import com.torlemex.technician.ui.activity.order.mvp.model.ApplyPlusOrderModel

class ApplyPlusOrderPresenter :
    BasePresenter<ApplyPlusOrderContract.View, ApplyPlusOrderModel>(),
    ApplyPlusOrderContract.Presenter {
    override fun createModel(): ApplyPlusOrderModel {
        return ApplyPlusOrderModel()
    }

    /**
     * A price of at least 100 and a non-empty reason are both required. With no view attached, the
     * price counts as 0, so a price of 99 or a detached view both give false.
     */
    override fun isInputQualified(): Boolean {
        return (mView?.getPrice() ?: 0) >= 100 && mView?.getReason()?.isEmpty() != true
    }

    override fun httpOrderPlusTimeCheck() {
        if (getTechId() == -1) return
        mView?.let { view ->
            if (view.getAddServiceTime() < 1) return
            // An added time below 1 skips the check. A null data field reaches the view as an
            // empty string.
            mModel?.orderPlusTimeCheck(getTechId(), view.getOrderNo(), view.getAddServiceTime())
                ?.let { it.httpResult(mView, mModel, false) { mView?.onOrderPlusTimeCheckSuccess(it.data ?: ("")) } }
        }
    }

    override fun httpCreateOrderPlus() {
        if (getTechId() == -1) return
        mView?.let { view ->
            when {
                // The messages pair 1000000 with 10000 yuan and 1440 with 24 hours, so price is in
                // hundredths of a yuan and time is in minutes. The price limit is checked first,
                // so when both values are too high only the price error shows.
                view.getPrice() > 1000000 -> mView?.showError("单次加价金额不能超过10000元")
                view.getAddServiceTime() > 1440 -> mView?.showError("单次增加服务时长不能超过24小时")
                else -> mModel?.createOrderPlus(
                    getTechId(),
                    view.getOrderNo(),
                    view.getPrice(),
                    view.getAddServiceTime(),
                    view.getReason()
                )
                    ?.let { it.httpResult(mView, mModel) { mView?.onCreateOrderPlusSuccess() } }
            }
        }
    }

    private fun getTechId(): Int {
        // -1 marks that no technician is logged in, and both request methods check for it first.
        return LoginResultHelp.getTech()?.techId ?: -1
    }
}
