/*
 * Reads and updates a technician's service time for the day chosen in the view. Both methods pull
 * their parameters from the view at call time and pass them to the model. Each reports back
 * through its own view callback: the fetched data for a read, the response code for an update.
 */
package com.torlemex.technician.mvp.presenter

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.technician.mvp.contract.TimeContract
import com.torlemex.technician.mvp.model.TimeModel

class TimePresenter : BasePresenter<TimeContract.View, TimeModel>(), TimeContract.Presenter {
    override fun createModel() = TimeModel()

    override fun getTechServiceTime() {
        mView?.let { v ->
            (mModel ?: return)
                .getTechServiceTime(v.getTechId(), v.getDay())
                ?.httpResult(mView, mModel) {
                    mView?.onGetTechServiceTimeSuccess(it.data)
                }
                ?: return
        }
    }

    override fun updateTechServiceTime() {
        mView?.let { v ->
            (mModel ?: return)
                .updateTechServiceTime(v.getTechId(), v.getDay(), v.getPeriods(), v.getState())
                ?.httpResult(mView, mModel) {
                    mView?.onUpdateTechServiceTimeSuccess(it.code)
                } ?: return
        }
    }

}
