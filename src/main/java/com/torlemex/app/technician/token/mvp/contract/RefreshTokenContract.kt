/*
 * Defines the view, presenter and model roles for refreshing the push token. The view supplies the
 * token and registration id, the presenter calls the model's request, and the HttpResult goes back
 * through onRefreshTokenSuccess.
 */
package com.torlemex.app.technician.token.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

/**
 * @describe 刷新Token
 */
interface RefreshTokenContract {

    interface View : BaseContract.View {
        fun getToken(): String

        fun getRegistrationId(): String

        fun onRefreshTokenSuccess(result: HttpResult<String>?)
    }

    interface Presenter : BaseContract.Presenter<View> {


        fun httpRefreshToken()

    }

    interface Model : BaseContract.Model {

        fun refreshToken(techId: Int, token: String, registrationId: String): Observable<HttpResult<String>>?

    }

}
