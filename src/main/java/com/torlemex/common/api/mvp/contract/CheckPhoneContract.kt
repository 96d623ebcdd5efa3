/*
 * Declares the phone check. The Presenter takes the phone number, the Model returns the server's
 * Int inside an HttpResult, and the View gets that Int on success.
 */
package com.torlemex.common.api.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

/** 手机号是否已注册：1 已注册 */
interface CheckPhoneContract {
    interface View : BaseContract.View {
        fun onCheckPhoneSuccess(data: Int)
    }

    interface Model : BaseContract.Model {
        fun checkPhone(phone: String): Observable<HttpResult<Int>>?
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpCheckPhone(phone: String)
    }
}
