/*
 * Assembles the registration form as a string map and sends it through the public API service's
 * register call. Device brand and model come from RegistrationUtil, and WeChat fields are added
 * only as a complete set.
 */
package com.torlemex.app.technician.mvp.model

import com.torlemex.app.technician.mvp.contract.RegisteredContract
import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.api.LoginResultBean
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.baselib.push.RegistrationUtil
import io.reactivex.rxjava3.core.Observable

class RegisteredModel : BaseModel(), RegisteredContract.Model{
    override fun registered(
        phone: String, captcha: String, registrationId: String,
        wxOpenId: String, wxName: String, wxUnionId: String, wxHeadImgUrl: String
    ): Observable<HttpResult<LoginResultBean>>? {
        // LinkedHashMap keeps insertion order, so the fields reach register in the order written
        // below.
        val params = LinkedHashMap<String, String>()
        params["phone"] = phone
        params["smsCode"] = captcha
        // If RegistrationUtil.instance() is null, brand and model are sent as empty strings rather
        // than omitted.
        params["mobileBrand"] = RegistrationUtil.instance()?.manufacturer ?: ""
        params["mobileModel"] = RegistrationUtil.instance()?.model ?: ""
        params["registrationId"] = registrationId
        // All-or-nothing: if wxHeadImgUrl is "" but the other three are set, none of the four
        // WeChat keys are sent.
        if (wxOpenId.isNotEmpty() && wxName.isNotEmpty() && wxUnionId.isNotEmpty() && wxHeadImgUrl.isNotEmpty()) {
            params["openId"] = wxOpenId
            params["wxName"] = wxName
            params["unionId"] = wxUnionId
            params["headImgUrl"] = wxHeadImgUrl
        }

        return retrofitFactory?.obtainRetrofitPublicService(ApiPublicService::class.java)
            ?.register(params)
    }
}
