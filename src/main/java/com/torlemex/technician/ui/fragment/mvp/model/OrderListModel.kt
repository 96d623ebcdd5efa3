/*
 * Builds the query for one page of a technician's orders and passes it to the technician API
 * service. Every value is converted to a string. The state filter is added only when a specific
 * state is requested.
 */
package com.torlemex.technician.ui.fragment.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.technician.api.ApiTechService
import com.torlemex.technician.api.OrderListBean
import com.torlemex.technician.ui.fragment.mvp.contrat.OrderListContract
import io.reactivex.rxjava3.core.Observable

class OrderListModel : BaseModel(), OrderListContract.Model {
    override fun getOrderList(techId: Int, pn: Int, state:Int): Observable<HttpPageResult<OrderListBean>>? {
        val params = hashMapOf<String, String>()
        params["techId"] = techId.toString()
        params["pn"] = pn.toString()
        // Page size is fixed at 20, so pn selects which block of 20 orders is returned.
        params["ps"] = 20.toString()
        // -1 means all states. For example, state 3 adds businessOrderState=3, while state -1
        // sends only techId, pn and ps.
        if (state != -1){
            params["businessOrderState"] = state.toString()
        }

         return retrofitFactory
            ?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.getOrderList(params)

    }

}
