/*
 * Fetches the technician's finished study step through its own model and hands the response data
 * to the view.
 */
package com.torlemex.technician.mvp.presenter

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.technician.mvp.contract.GreenHandContract
import com.torlemex.technician.mvp.model.GreenHandModel

class GreenHandPresenter :BasePresenter<GreenHandContract.View,GreenHandModel>()
    ,GreenHandContract.Presenter {
    override fun createModel(): GreenHandModel {
        return GreenHandModel()
    }

    override fun getStudyFinishStep() {
        // Running with the view as receiver skips the request entirely when no view is attached.
        mView?.run {
            mModel?.getStudyFinishStep(getTechId())?.httpResult(mView,mModel, false){
                mView?.onGetStudyFinishStepSuccess(it.data)
            }
        }
    }

}
