/*
 * Builds the AliYun auth requests for the public API service. Each method packs its arguments into
 * an ordered map and returns the service call's Observable, or null when retrofitFactory returns
 * null.
 */
package com.torlemex.common.api.mvp.model

import com.torlemex.baselib.api.AliYunAuthTokenBean
import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.common.api.mvp.contract.AliYunAuthContract

import io.reactivex.rxjava3.core.Observable

class AliYunAuthModel : BaseModel(), AliYunAuthContract.Model {

    override fun getAliYunAuthToken(
        techId: Int,
        bizType: String,
    ): Observable<HttpResult<AliYunAuthTokenBean>>? {
        // LinkedHashMap keeps insertion order, so the parameters go out as techId then bizType.
        val map = LinkedHashMap<String, Any>()
        map["techId"] = techId
        map["bizType"] = bizType
        // Yields null when retrofitFactory returns null, so callers must handle a missing
        // stream.
        return retrofitFactory?.obtainRetrofitPublicService(ApiPublicService::class.java)
            ?.getAliYunAuthToken(map)
    }

    override fun synchronousAliYunAuthData(
        techId: Int,
        bizType: String,
        bizId: String,
        orderNo: String,
        type: Int,
    ): Observable<HttpResult<Any>>? {
        val map = LinkedHashMap<String, Any>()
        map["techId"] = techId
        map["bizType"] = bizType
        map["bizId"] = bizId
        // Both optional fields are sent together or not at all. For example, orderNo "A1" with
        // type -1 sends neither, and orderNo "A1" with type 2 sends both.
        if (orderNo.isNotEmpty() && type != -1) {
            map["orderNo"] = orderNo
            map["type"] = type
        }
        return retrofitFactory?.obtainRetrofitPublicService(ApiPublicService::class.java)
            ?.synchronousAliYunAuthData(map)
    }
}
