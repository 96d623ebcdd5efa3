/*
 * Forwards techId, pn and the days string to getOrderIncome on the technician service. The
 * Observable carries an OrderIncomeBean directly, with no HttpResult wrapper, and is null when
 * retrofitFactory or the service is null.
 */
package com.torlemex.technician.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.technician.api.ApiTechService
import com.torlemex.technician.api.OrderIncomeBean
import com.torlemex.technician.mvp.contract.IncomeStatisticsContract
import io.reactivex.rxjava3.core.Observable

class IncomeStatisticsModel : BaseModel(), IncomeStatisticsContract.Model {

    override fun getOrderIncome(techId: Int, pn: Int, days: String): Observable<OrderIncomeBean>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.getOrderIncome(techId, pn, days)
    }

}
