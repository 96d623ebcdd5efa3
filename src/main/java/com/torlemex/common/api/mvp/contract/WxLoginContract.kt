/*
 * Declares WeChat login. The Presenter and Model take an openId and a registrationId, the Model
 * returns a login result bean, and the View callback carries no data.
 */
package com.torlemex.common.api.mvp.contract

import com.torlemex.baselib.api.LoginResultBean
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

/** 微信登录 */
interface WxLoginContract {
    interface View : BaseContract.View {
        fun onWxLoginSuccess()
    }

    interface Model : BaseContract.Model {
        fun wxLogin(openId: String, registrationId: String): Observable<HttpResult<LoginResultBean>>?
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpWxLogin(openId: String, registrationId: String)
    }
}
