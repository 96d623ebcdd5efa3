/*
 * Requests one page of comments for the logged-in technician. It reads the tech id from the login
 * state and asks the view for the page number. It then runs the model's request through httpResult
 * and hands the data and total back to the view.
 */
package com.torlemex.technician.ui.cj.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.technician.ui.cj.mvp.contract.CJTechCommentContract
import com.torlemex.technician.ui.cj.mvp.model.CJTechCommentModel

/**
 * @Description：脚技评论列表 P层
 */
class CJTechCommentPresenter : BasePresenter<CJTechCommentContract.View, CJTechCommentModel>(),
    CJTechCommentContract.Presenter {
    override fun createModel(): CJTechCommentModel {
        return CJTechCommentModel()
    }

    override fun httpGetCJTechCommentList(isShowLoading: Boolean) {
        // A value of -1 means there is no logged-in tech or no techId, and the request is skipped
        // with no callback.
        if(tryTechId == -1) return
        mView?.let { view->
            mModel?.getCJTechCommentList(tryTechId, view.getCommentPn())
                ?.httpResult(
                    mView,
                    mModel,
                    isShowLoading
                ) {
                    // A missing total becomes 0, so the view always gets an Int.
                    mView?.onGetCJTechCommentListSuccess(
                        it.data,
                        it.total?:0)
                }
        }
    }

    /**
     * This getter is read from the login state on every access, so each call uses the current tech
     * id, or -1 when there is none.
     */
    private val tryTechId get() = LoginResultHelp.getTech()?.techId ?: -1
}
