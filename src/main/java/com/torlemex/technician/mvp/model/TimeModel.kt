/*
 * Reads and updates a technician's service time periods for a given day through the technician
 * Retrofit service.
 */
package com.torlemex.technician.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.ApiTechService
import com.torlemex.technician.api.TechServiceTimeBean
import com.torlemex.technician.mvp.contract.TimeContract

import io.reactivex.rxjava3.core.Observable

class TimeModel : BaseModel(), TimeContract.Model {
    /**
     * The periods for the day come back as a list inside HttpResult.
     */
    override fun getTechServiceTime(
        techId: Int,
        day: String
    ): Observable<HttpResult<ArrayList<TechServiceTimeBean>>>? =
        retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.getTechServiceTime(techId,day)

    /**
     * Argument order differs from the service call: state is moved ahead of day and periods when
     * forwarded, so callers pass day, periods, state here.
     */
    override fun updateTechServiceTime(
        techId: Int,
        day: String,
        periods: String,
        state: Int
    ): Observable<HttpResult<Any>>? =
        retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.updateTechServiceTime(techId, state, day, periods)

}
