/*
 * Sends a phone-and-password login to the public API service and returns the Observable without
 * subscribing to it.
 */
package com.torlemex.app.technician.mvp.model

import com.torlemex.app.technician.mvp.contract.LoginPasswordContract
import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.api.LoginResultBean
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

class LoginPasswordModel : BaseModel(), LoginPasswordContract.Model {

    /**
     *  登录
     */
    override fun login(
        phone: String,
        password: String,
        registrationId: String
    ): Observable<HttpResult<LoginResultBean>>? {
        // Null comes back if the factory or service is missing, and the password goes out exactly
        // as given, since length and content checks sit in the presenter.
        return retrofitFactory?.obtainRetrofitPublicService(ApiPublicService::class.java)
            ?.login(phone, password, registrationId = registrationId)
    }
}
