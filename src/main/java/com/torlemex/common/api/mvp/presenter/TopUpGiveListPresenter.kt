/*
 * Fetches the top-up gift list from the model and passes the response's data field, unchanged, to
 * the view.
 */
package com.torlemex.common.api.mvp.presenter

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.common.api.mvp.contract.TopUpGiveListContract
import com.torlemex.common.api.mvp.model.TopUpGiveListModel

class TopUpGiveListPresenter : BasePresenter<TopUpGiveListContract.View, TopUpGiveListModel>(),
    TopUpGiveListContract.Presenter {

    override fun createModel(): TopUpGiveListModel = TopUpGiveListModel()

    override fun httpGetTopUpGiveList() {
        // With a null model nothing is requested and the view is never notified.
        mModel?.getTopUpGiveList()
            ?.httpResult(mView, mModel){
                mView?.onGetTopUpGiveListSuccess(it.data)
            }
    }
}
