/*
 * Loads a technician's review summary and a filtered page of review entries. getCommentTotal and
 * getEvaluateList are independent of each other. Each reads the view's current inputs, calls the
 * model and pushes the response data back through its own view callback.
 */
package com.torlemex.technician.mvp.presenter

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.technician.mvp.contract.UserEvaluationContract
import com.torlemex.technician.mvp.model.UserEvaluationModel

class UserEvaluationPresenter :
    BasePresenter<UserEvaluationContract.View, UserEvaluationModel>(), UserEvaluationContract.Presenter {
    override fun createModel(): UserEvaluationModel = UserEvaluationModel()

    override fun getCommentTotal() {
        mView?.let { v ->
            (mModel ?: return)
                .getCommentTotal(v.getTechId())
                ?.httpResult(mView, mModel) {
                    mView?.onGetCommentTotalSuccess(it.data)
                } ?: return
        }
    }

    override fun getEvaluateList() {
        mView?.let { v ->
            (mModel ?: return)
                .getEvaluateList(v.getTechId(), v.getHasPic(), v.getScore(), v.getPs(), v.getPn())
                ?.httpResult(mView, mModel) {
                    // Passes the response's total along with this page's data.
                    mView?.onGetEvaluateSuccess(it.data, it.total)
                } ?: return
        }
    }
}
