/*
 * Logs a technician in with the phone, captcha and registration id read from the view. The
 * response's token and technician record are then stored before the view is told the login
 * succeeded.
 */
package com.torlemex.technician.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.baselib.utils.PreferenceUtils
import com.torlemex.technician.mvp.contract.SettingForgetPasswordContract
import com.torlemex.technician.mvp.model.SettingForgetPasswordModel

class SettingForgetPasswordPresenter :
    BasePresenter<SettingForgetPasswordContract.View, SettingForgetPasswordModel>(),
    SettingForgetPasswordContract.Presenter {

    override fun createModel(): SettingForgetPasswordModel = SettingForgetPasswordModel()

    private var mToken by PreferenceUtils("token", "")

    override fun httpLogin() {
        mView?.let { v ->
            (mModel ?: return)
                .login(v.getPhone(), v.getCaptcha(), v.getRegistrationId())
                ?.httpResult(mView, mModel) {
                    // The token is only overwritten when the response has data, but saveResultTech
                    // is called either way, with null when data is missing.
                    it.data?.let { data -> mToken = data.token }
                    LoginResultHelp.saveResultTech(it.data?.tech)
                    mView?.onLoginSuccess()
                } ?: return
        }
    }
}
