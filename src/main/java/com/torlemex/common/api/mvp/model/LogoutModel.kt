/*
 * Implements the logout model by building an ordered parameter map and sending it to the public
 * API service.
 */
package com.torlemex.common.api.mvp.model

import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.common.api.mvp.contract.LogoutContract

import io.reactivex.rxjava3.core.Observable

class LogoutModel : BaseModel(), LogoutContract.Model {
    override fun logout(
        techId: Int,
        registrationId: String,
    ): Observable<HttpResult<Any>>? {
        val map = LinkedHashMap<String, Any>()
        // A techId of -1 leaves the key out, so logout(-1, "r") sends only registrationId.
        if (techId != -1) {
            map["techId"] = techId
        }
        map["registrationId"] = registrationId
        return retrofitFactory?.obtainRetrofitPublicService(ApiPublicService::class.java)
            ?.logout(map)
    }
}
