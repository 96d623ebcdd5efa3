/*
 * Sets or resets the logged-in technician's password from the view's inputs and notifies the view
 * when the model's call completes. techId is looked up from the stored login result on every call,
 * so both methods depend on an earlier login having saved the technician.
 */
package com.torlemex.technician.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.technician.mvp.contract.SettingPasswordContract
import com.torlemex.technician.mvp.model.SettingPasswordModel

class SettingPasswordPresenter : BasePresenter<SettingPasswordContract.View, SettingPasswordModel>(),
    SettingPasswordContract.Presenter {
    override fun createModel(): SettingPasswordModel = SettingPasswordModel()

    override fun httpSettingPassword() {
        // -1 is techId's fallback when no technician is stored, and in that case no request is
        // sent.
        if (techId == -1) return
        mView?.let { v ->
            (mModel ?: return)
                .settingPassword(techId, v.getPassword())
                ?.httpResult(mView, mModel) {
                    mView?.onSettingPasswordSuccess()
                }
                ?: return
        }
    }

    override fun httpResetPassword() {
        if (techId == -1) return
        mView?.let { v ->
            (mModel ?: return)
                .resetPassword(techId, v.getPhone(), v.getOldPassword(), v.getPassword())
                ?.httpResult(mView, mModel) {
                    mView?.onResetPasswordSuccess()
                }
                ?: return
        }
    }

    private val techId get() = LoginResultHelp.getTech()?.techId ?: -1
}
