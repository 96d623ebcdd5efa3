/*
 * Loads and answers the current technician's mentor binding request. Both calls read the
 * technician id from the login store and return early when it is missing.
 */
package com.torlemex.technician.ui.activity.mentor.mvp

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter

class MentorBindingPresenter : BasePresenter<MentorBindingContract.View, MentorBindingModel>(),
    MentorBindingContract.Presenter {

    override fun createModel(): MentorBindingModel {
        return MentorBindingModel()
    }

    /**
     * Read from the login store on each access, so it follows the current login, and -1 when there
     * is none.
     */
    private val techId: Int
        get() = LoginResultHelp.getTech()?.techId ?: -1

    /**
     * 获取师傅请求绑定状态
     */
    override fun httpGetMentorBinding(isShowLoading: Boolean) {
        if (techId == -1) return

        // The loading flag is forwarded to httpResult, while httpBinding passes none.
        mModel?.getMentorBinding(techId)?.httpResult(mView, mModel, isShowLoading) {
            mView?.onGetMentorBindingSuccess(it.data)
        }
    }

    /**
     * 修改师傅请求绑定状态
     */
    override fun httpBinding(isAgree: Boolean) {
        if (techId == -1) return

        mModel?.binding(techId, isAgree)?.httpResult(mView, mModel) {
            mView?.onBindingSuccess(isAgree)
        }
    }
}
