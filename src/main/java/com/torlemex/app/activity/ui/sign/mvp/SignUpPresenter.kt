package com.torlemex.app.activity.ui.sign.mvp

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter

class SignUpPresenter : BasePresenter<SignUpContract.View, SignUpModel>(), SignUpContract.Presenter {

    override fun createModel(): SignUpModel = SignUpModel()

    override fun httpApplySignUpActivity() {
        if (techId == -1) {
            mView?.showError("技师信息获取失败")
            return
        }
        mView?.run {
            // The submit button is greyed while no project is chosen: nothing is sent then.
            if (getProjectIds().isEmpty()) {
                showMsg("请选择参与活动的项目")
                return
            }
            mModel?.applySignUpActivity(techId, getActivityId(), getCatalogFirstId(), getProjectIds())
                ?.httpResult(this@SignUpPresenter.mView, mModel) {
                    this@SignUpPresenter.mView?.onApplySignUpActivitySuccess()
                }
        }
    }

    // -1 when no technician is logged in
    private val techId: Int
        get() = LoginResultHelp.getTech()?.techId ?: -1
}
