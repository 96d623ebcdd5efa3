/*
 * Defines the roles for registering with phone and SMS code, plus optional WeChat profile fields;
 * the presenter gathers all seven values from the view, passes them to registered, and reports
 * back through onRegisteredSuccess.
 */
package com.torlemex.app.technician.mvp.contract

import com.torlemex.baselib.api.LoginResultBean
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface RegisteredContract {
    interface View: BaseContract.View{
        fun getRegistrationId(): String
        fun getPhone(): String
        fun getCaptcha(): String
        fun getWxName(): String //微信用户名
        fun getWxOpenId(): String //微信openId
        fun getWxUnionId(): String //微信unionId
        fun getWxHeadImgUrl(): String //头像

        fun onRegisteredSuccess()
    }

    interface Presenter: BaseContract.Presenter<View>{
        fun httpRegistered()
    }

    interface Model: BaseContract.Model{
        /**
         * Parameter order differs from the view's getters: openId comes before name here, so
         * callers must match by position.
         */
        fun registered(phone: String, captcha: String, registrationId: String,
                       wxOpenId: String, wxName: String, wxUnionId: String, wxHeadImgUrl: String)
                : Observable<HttpResult<LoginResultBean>>?
    }
}
