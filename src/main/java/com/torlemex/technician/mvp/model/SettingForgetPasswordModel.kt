/*
 * Logs a user in by phone and SMS captcha through the shared public service, with the request
 * marked for password recovery.
 */
package com.torlemex.technician.mvp.model

import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.api.LoginResultBean
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.mvp.contract.SettingForgetPasswordContract

import io.reactivex.rxjava3.core.Observable

class SettingForgetPasswordModel: BaseModel(),SettingForgetPasswordContract.Model {
    /**
     * type is fixed to FIND_PASSWORD, so every login from here is tagged for the recovery case;
     * registrationId is passed by name.
     */
    override fun login(phone: String, captcha: String, registrationId: String)
            : Observable<HttpResult<LoginResultBean>>?
    = retrofitFactory?.obtainRetrofitPublicService(ApiPublicService::class.java)
        ?.smsLogin(phone,captcha,
            registrationId = registrationId,type = "FIND_PASSWORD")

}
