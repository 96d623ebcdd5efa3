/*
 * Implements the phone check model by calling the public API service.
 */
package com.torlemex.common.api.mvp.model

import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.common.api.mvp.contract.CheckPhoneContract

import io.reactivex.rxjava3.core.Observable

class CheckPhoneModel : BaseModel(), CheckPhoneContract.Model {

    /**
     * The phone string goes straight to the service with no map, and the result is null if
     * retrofitFactory returns null.
     */
    override fun checkPhone(phone: String): Observable<HttpResult<Int>>? {
        return retrofitFactory?.obtainRetrofitPublicService(ApiPublicService::class.java)
            ?.checkPhone(phone)
    }
}
