/*
 * Moves an order's service to a new date and time. The technician id, order number, date and time
 * come from the view and go through the model's request, and the response code goes to the view's
 * success callback. Nothing is sent if the view or the model is absent.
 */
package com.torlemex.technician.mvp.presenter

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.technician.mvp.contract.UpdateServiceTimeContract
import com.torlemex.technician.mvp.model.UpdateServiceTimeModel

class UpdateServiceTimePresenter : BasePresenter<UpdateServiceTimeContract.View, UpdateServiceTimeModel>(),
    UpdateServiceTimeContract.Presenter {

    override fun createModel(): UpdateServiceTimeModel = UpdateServiceTimeModel()

    override fun updateOrderServiceTime() {
        mView?.let { v ->
            (mModel ?: return)
                .updateOrderServiceTime(v.getTechId(), v.getOrderNo(), v.getServiceDate(), v.getServiceTime())
                ?.httpResult(mView, mModel) {
                    mView?.onUpdateOrderServiceTimeSuccess(it.code)
                } ?: return
        }
    }
}
