/*
 * Fetches one order's details by obtaining the technician API service from the inherited retrofit
 * factory and calling its detail request with the technician id and order number.
 */
package com.torlemex.technician.ui.fragment.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.ApiTechService
import com.torlemex.technician.api.OrderDetailsBean
import com.torlemex.technician.ui.fragment.mvp.contrat.OrderDetailsContract
import io.reactivex.rxjava3.core.Observable

class OrderDetailsModel : BaseModel(), OrderDetailsContract.Model {
    override fun getOrderDetails(techId: Int, orderNo: String): Observable<HttpResult<OrderDetailsBean>>? {
        // The ?. chain yields null instead of an observable when the factory or the service is
        // null, which is why the return type is nullable.
        return retrofitFactory
            ?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.getOrderDetail(techId,orderNo)
    }

}
