/*
 * Declares the view, presenter and model roles for logging in with a phone number and SMS code:
 * the presenter pulls phone, code and registration id from the view, hands them to the model, then
 * calls onLoginSuccess.
 */
package com.torlemex.app.technician.mvp.contract

import com.torlemex.baselib.api.LoginResultBean
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface LoginCaptchaContract {
    //事件处理
    interface Presenter : BaseContract.Presenter<View> {
        fun httpLogin()
    }

    // UI操作
    interface View : BaseContract.View {
        fun getRegistrationId(): String
        fun getPhone(): String
        fun getCaptcha(): String
        fun onLoginSuccess()
    }

    //数据请求
    interface Model : BaseContract.Model {
        fun login(phone:String,captcha:String,registrationId:String):Observable<HttpResult<LoginResultBean>>?
    }
}
