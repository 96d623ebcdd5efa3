/*
 * Turns each order-plus model call into a request on the technician API service, which it gets
 * from the shared Retrofit factory. It passes the arguments through unchanged and returns the
 * service's observable without subscribing to it.
 */
package com.torlemex.technician.ui.activity.order.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.ApiTechService
import com.torlemex.technician.ui.activity.order.mvp.contract.ApplyPlusOrderContract

import io.reactivex.rxjava3.core.Observable

class ApplyPlusOrderModel : BaseModel(), ApplyPlusOrderContract.Model {
    override fun orderPlusTimeCheck(
        techId: Int,
        orderNo: String,
        time: Int
    ): Observable<HttpResult<String>>? {
        // The result is null when retrofitFactory is null or the service lookup yields null. The
        // presenter then skips the request without any message.
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.orderPlusTimeCheck(techId, orderNo, time)
    }

    override fun createOrderPlus(
        techId: Int,
        orderNo: String,
        orderFee: Int,
        time: Int,
        reason: String
    ): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.createOrderPlus(
                techId,
                orderNo,
                orderFee,
                time,
                reason
            )

    }
}
