/*
 * Declares the SMS code request. The Presenter trigger has no parameters; the phone number and
 * code type come from the View through getPhone and getCaptchaType. The reply payload is Any, so
 * the success callback carries no data.
 */
package com.torlemex.common.api.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

/** 短信验证码：type 为 LOGIN、REGISTER、FIND_PASSWORD、BANK_CARD_ADD 等 */
interface GetCaptchaContract {
    interface View : BaseContract.View {
        fun getPhone(): String
        fun getCaptchaType(): String
        fun onGetCaptchaSuccess()
    }

    interface Model : BaseContract.Model {
        fun getCaptcha(phone: String, type: String): Observable<HttpResult<Any>>?
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetCaptcha()
    }
}
