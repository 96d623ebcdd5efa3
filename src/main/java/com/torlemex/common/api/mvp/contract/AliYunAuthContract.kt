/*
 * Declares the MVP contract for an AliYun auth flow, with a presenter that asks for an auth token
 * or synchronizes auth data, a model that returns each request as a nullable Rx Observable of
 * HttpResult, and view callbacks for each success.
 */
package com.torlemex.common.api.mvp.contract

import com.torlemex.baselib.api.AliYunAuthTokenBean
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

interface AliYunAuthContract {

    interface View : BaseContract.View {
        fun onGetAliYunAuthTokenSuccess(bean: AliYunAuthTokenBean?)
        fun onSynchronousAliYunAuthDataSuccess()
    }

    interface Model : BaseContract.Model {
        fun getAliYunAuthToken(
            techId: Int,
            bizType: String,
        ): Observable<HttpResult<AliYunAuthTokenBean>>?

        fun synchronousAliYunAuthData(
            techId: Int,
            bizType: String,
            bizId: String,
            orderNo: String,
            type: Int,
        ): Observable<HttpResult<Any>>?
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetAliYunAuthToken(bizType: String)
        /**
         * A call that keeps either default fails the check in
         * AliYunAuthModel.synchronousAliYunAuthData, so neither orderNo nor type is sent.
         */
        fun httpSynchronousAliYunAuthData(
            bizType: String,
            bizId: String,
            orderNo: String = "",
            type: Int = -1,
        )
    }
}
