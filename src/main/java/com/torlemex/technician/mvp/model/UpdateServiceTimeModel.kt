/*
 * Changes the service date and time of one order by forwarding the technician id, order number,
 * date and time to the technician Retrofit service.
 */
package com.torlemex.technician.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.ApiTechService
import com.torlemex.technician.mvp.contract.UpdateServiceTimeContract

import io.reactivex.rxjava3.core.Observable

class UpdateServiceTimeModel:BaseModel(),UpdateServiceTimeContract.Model {
    /**
     * Date and time are separate strings, forwarded in the given order with no parsing here.
     */
    override fun updateOrderServiceTime(techId: Int, orderNo: String, serviceDate: String, serviceTime: String)
            : Observable<HttpResult<Any>>?
    = retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
        ?.updateOrderServiceTime(techId,orderNo,serviceDate,serviceTime)
}
