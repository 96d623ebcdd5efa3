/*
 * Forwards lat, lon and the order string unchanged to getHotList on the technician service. The
 * untyped HttpResult<Any> Observable is null when retrofitFactory or the obtained service is null.
 */
package com.torlemex.technician.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.ApiTechService
import com.torlemex.technician.mvp.contract.HomeContract
import io.reactivex.rxjava3.core.Observable

class HomeModel : BaseModel(), HomeContract.Model {

    override fun getHotList(lat: Double, lon: Double, order: String): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.getHotList(lat, lon, order)
    }

}
