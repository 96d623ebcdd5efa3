/*
 * Implements the captcha model by calling the public API service.
 */
package com.torlemex.common.api.mvp.model

import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.common.api.mvp.contract.GetCaptchaContract

import io.reactivex.rxjava3.core.Observable

class GetCaptchaModel : BaseModel(), GetCaptchaContract.Model {

    /**
     * phone and type are passed as named arguments, and the result is null if retrofitFactory
     * returns null.
     */
    override fun getCaptcha(phone: String, type: String): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitPublicService(ApiPublicService::class.java)
            ?.getCaptcha(phone = phone, type = type)
    }
}
