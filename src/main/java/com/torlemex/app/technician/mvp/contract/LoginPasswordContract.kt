/*
 * Splits password login into the same three roles as the SMS login, but the view supplies a
 * password instead of a code, and the model's login returns a nullable Observable that callers
 * must check.
 */
package com.torlemex.app.technician.mvp.contract

import com.torlemex.baselib.api.LoginResultBean
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface LoginPasswordContract {
    interface View : BaseContract.View {
        fun getRegistrationId(): String
        fun getPhone(): String
        fun getPassword(): String
        fun onLoginSuccess()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpLogin()
    }

    interface Model : BaseContract.Model {
        fun login(phone:String,password:String,registrationId:String):Observable<HttpResult<LoginResultBean>>?
    }
}
