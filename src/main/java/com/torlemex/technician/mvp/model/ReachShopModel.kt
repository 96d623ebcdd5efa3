/*
 * Fetches one page of shops near a location through the technician Retrofit service, sorted by the
 * given order.
 */
package com.torlemex.technician.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.technician.api.ApiTechService
import com.torlemex.technician.api.ReachShopBean
import com.torlemex.technician.mvp.contract.ReachShopContract

import io.reactivex.rxjava3.core.Observable

class ReachShopModel : BaseModel(), ReachShopContract.Model {
    override fun getReachShopList(
        lon: Double, lat: Double, order: String, pn: Int
    ): Observable<HttpPageResult<ReachShopBean>>? {
        // The service receives lat before lon, the reverse of this method's own parameter order.
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.getReachShopList(lat, lon, order, pn)
    }
}
