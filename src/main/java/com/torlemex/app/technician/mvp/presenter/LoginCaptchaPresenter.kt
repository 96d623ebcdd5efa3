/*
 * Drives SMS-code login: reads inputs from the view, asks the model for the request, and in the
 * httpResult block stores the token, saves the technician data and notifies the view.
 */
package com.torlemex.app.technician.mvp.presenter

import com.torlemex.app.technician.mvp.contract.LoginCaptchaContract
import com.torlemex.app.technician.mvp.model.LoginCaptchaModel
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.baselib.utils.PreferenceUtils

class LoginCaptchaPresenter : BasePresenter<LoginCaptchaContract.View, LoginCaptchaModel>(),
    LoginCaptchaContract.Presenter {

    /**
     * Delegated to PreferenceUtils under key "token" with "" as default, so assigning it goes
     * through that delegate.
     */
    private var mToken: String by PreferenceUtils("token", "")

    override fun httpLogin() {
        if (mView == null || mModel == null) {
            return
        }
        // No input checks happen here, and a null Observable from the model ends the call
        // silently.
        val observable = mModel!!.login(mView!!.getPhone(), mView!!.getCaptcha(), mView!!.getRegistrationId())
        observable?.apply {
            httpResult(mView, mModel) {
                // When data is null the token stays unchanged, yet saveResultTech still receives
                // null and onLoginSuccess still runs.
                it.data?.let { data -> mToken = data.token }
                LoginResultHelp.saveResultTech(it.data?.tech)
                mView?.onLoginSuccess()
            }
        }
    }

    override fun createModel(): LoginCaptchaModel = LoginCaptchaModel()

}
