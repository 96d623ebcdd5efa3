/*
 * Checks and sends an unbind request. The technician id comes from the stored login and the reason
 * comes from the view. The view is notified from the callback passed to httpResult.
 */
package com.torlemex.technician.ui.activity.mentor.mvp

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter

class MentorBindingApplyUnbindPresenter : BasePresenter<MentorBindingApplyUnbindContract.View, MentorBindingApplyUnbindModel>(),
    MentorBindingApplyUnbindContract.Presenter {

    override fun createModel(): MentorBindingApplyUnbindModel {
        return MentorBindingApplyUnbindModel()
    }

    private fun getTechId(): Int {
        return LoginResultHelp.getTech()?.techId ?: -1
    }

    /**
     * 解除绑定
     */
    override fun httpDismissMentorBinding() {
        // -1 stands for no logged-in technician, so nothing is sent and the view is not told.
        if (getTechId() == -1) return

        mView?.apply {
            // Only an empty string is rejected here; a reason made only of spaces still passes.
            if (getReason().isEmpty()) {
                showError("请填写解除绑定的理由")
                return
            }

            mModel?.dismissMentorBinding(getTechId(), getReason())?.httpResult(mView, mModel) {
                mView?.apply {
                    onDismissMentorBindingSuccess()
                }
            }
        }
    }
}
