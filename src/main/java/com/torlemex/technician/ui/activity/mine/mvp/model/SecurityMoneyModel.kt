/*
 * Builds the techExit and orderDetect requests on the technician service, each returning null when
 * the factory or service is null.
 */
package com.torlemex.technician.ui.activity.mine.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.ApiTechService
import com.torlemex.technician.ui.activity.mine.mvp.contract.SecurityMoneyContract
import io.reactivex.rxjava3.core.Observable

/**
 * 保证金
 */
class SecurityMoneyModel : BaseModel(), SecurityMoneyContract.Model {

    override fun techExit(techId: Int): Observable<HttpResult<Any>>? {
        return this.retrofitFactory
            ?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.techExit(techId)
    }

    /**
     * Unlike techExit, the response carries an Int payload for the caller to read.
     */
    override fun orderDetect(techId: Int): Observable<HttpResult<Int>>? {
        return this.retrofitFactory
            ?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.orderDetect(techId)
    }
}
