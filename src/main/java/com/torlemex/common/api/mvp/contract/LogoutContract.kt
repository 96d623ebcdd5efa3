/*
 * Declares the MVP contract for logging out, where the view exposes a registration id, the model
 * sends a tech id and registration id, and the view is told on success.
 */
package com.torlemex.common.api.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

interface LogoutContract {

    interface View : BaseContract.View {
        fun getRegistrationId(): String
        fun onLogoutSuccess()
    }

    interface Model : BaseContract.Model {
        fun logout(techId: Int, registrationId: String): Observable<HttpResult<Any>>?
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpLogout(isShowLoading: Boolean = true)
    }
}
