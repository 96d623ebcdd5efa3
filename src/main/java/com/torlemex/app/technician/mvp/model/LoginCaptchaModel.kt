/*
 * Builds the SMS-code login request through the public API service without subscribing to it.
 */
package com.torlemex.app.technician.mvp.model

import com.torlemex.app.technician.mvp.contract.LoginCaptchaContract
import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.api.LoginResultBean
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

class LoginCaptchaModel : BaseModel(), LoginCaptchaContract.Model {

    override fun login(
        phone: String,
        captcha: String,
        registrationId: String
    ): Observable<HttpResult<LoginResultBean>>? {
        // The ?. chain yields null when retrofitFactory or the obtained service is null, and type
        // is always "LOGIN" for this model.
        return retrofitFactory?.obtainRetrofitPublicService(ApiPublicService::class.java)
            ?.smsLogin(phone, captcha, registrationId = registrationId, type = "LOGIN")
    }
}
