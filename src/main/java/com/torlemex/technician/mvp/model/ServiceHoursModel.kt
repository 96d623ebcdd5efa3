/*
 * Creates and changes a technician's business hours through the technician Retrofit service. Both
 * methods forward the same four values in the same order and differ only in which service endpoint
 * they call.
 */
package com.torlemex.technician.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.ApiTechService
import com.torlemex.technician.mvp.contract.ServiceHoursContract

import io.reactivex.rxjava3.core.Observable

class ServiceHoursModel: BaseModel(),ServiceHoursContract.Model {
    /**
     * weeks, startTime and endTime pass through as raw strings, with no format check in this
     * method.
     */
    override fun addBusinessHours(techId: Int,
                                  weeks:String,
                                  startTime: String,
                                  endTime: String): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.addBusinessHours(techId,weeks,startTime,endTime)
    }

    /**
     * Like addBusinessHours, this returns null instead of an Observable if the factory or the
     * service is null.
     */
    override fun updateBusinessHours(techId: Int,
                                     weeks:String,
                                     startTime: String,
                                     endTime: String): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.updateBusinessHours(techId,weeks,startTime,endTime)
    }
}
