/*
 * Fetches a page of the logged-in technician's videos. It takes the page number from the view and
 * returns the items and the total to it through httpResult.
 */
package com.torlemex.technician.ui.cj.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.technician.ui.cj.mvp.contract.CJVideoListContract
import com.torlemex.technician.ui.cj.mvp.model.CJVideoListModel

/**
 * @Description：视频列表 P层
 */
class CJVideoListPresenter: BasePresenter<CJVideoListContract.View, CJVideoListModel>(),
    CJVideoListContract.Presenter {
    override fun createModel(): CJVideoListModel {
        return CJVideoListModel()
    }

    override fun httpGetCJVideoList(isShowLoading:Boolean) {
        // A value of -1 signals that no tech is logged in, so no request and no callback follow.
        if(tryTechId == -1) return
        // Without an attached view there is no page number, so nothing is requested.
        mView?.let { view ->
            mModel?.getCJVideoList(tryTechId, view.getVideoListPn())?.httpResult(
                mView,
                mModel,
                isShowLoading
            ) {
                // A null total is reported as 0, while the list itself may still be null.
                mView?.onGetCJVideoListSuccess(
                    it.data,
                    it.total?:0
                )
            }
        }
    }

    /**
     * This getter re-reads the login state on every access and falls back to -1 when the tech or
     * techId is missing.
     */
    private val tryTechId get() = LoginResultHelp.getTech()?.techId ?: -1

}
