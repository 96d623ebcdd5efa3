/*
 * Contract for signing in with a phone number, a captcha and a registration id. The Model's login
 * yields a LoginResultBean, but onLoginSuccess takes no argument, so this contract does not hand
 * that bean to the View.
 */
package com.torlemex.technician.mvp.contract

import com.torlemex.baselib.api.LoginResultBean
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface SettingForgetPasswordContract {
    interface View : BaseContract.View {
        fun getPhone(): String
        fun getCaptcha(): String
        fun getRegistrationId(): String
        fun onLoginSuccess()
    }

    interface Model : BaseContract.Model {
        fun login(phone: String, captcha: String, registrationId: String): Observable<HttpResult<LoginResultBean>>?
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpLogin()
    }
}
