/*
 * Sends a technician's refusal of an order, along with a remark, to the technician Retrofit
 * service and returns the resulting Observable.
 */
package com.torlemex.technician.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.ApiTechService
import com.torlemex.technician.mvp.contract.RefuseOrderContract

import io.reactivex.rxjava3.core.Observable

class RefuseOrderModel:BaseModel(),RefuseOrderContract.Model {
    /**
     * orderNo and remark are forwarded exactly as given, with no trimming or empty check here.
     */
    override fun disagreeOrder(techId: Int, orderNo: String, remark: String): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.disagreeOrder(techId,orderNo, remark)
    }
}
