/*
 * Model for WeChat login that asks the public API service for a login result for an openId and
 * registrationId and returns that Observable.
 */
package com.torlemex.common.api.mvp.model

import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.api.LoginResultBean
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.common.api.mvp.contract.WxLoginContract

import io.reactivex.rxjava3.core.Observable

/** 微信登录 */
class WxLoginModel : BaseModel(), WxLoginContract.Model {

    override fun wxLogin(
        openId: String,
        registrationId: String
    ): Observable<HttpResult<LoginResultBean>>? {
        // Named arguments tie each value to its parameter, since both are Strings and swapping
        // them would still compile.
        return retrofitFactory?.obtainRetrofitPublicService(ApiPublicService::class.java)
            ?.wxLogin(openId = openId, registrationId = registrationId)
    }
}
