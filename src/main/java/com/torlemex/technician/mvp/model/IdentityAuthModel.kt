/*
 * Requests the IdCardBean for a techId through getIdCard on the technician service and returns
 * that Observable. The result is null when retrofitFactory or the obtained service is null.
 */
package com.torlemex.technician.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.ApiTechService
import com.torlemex.technician.api.IdCardBean
import com.torlemex.technician.mvp.contract.IdentityAuthContract
import io.reactivex.rxjava3.core.Observable

class IdentityAuthModel : BaseModel(), IdentityAuthContract.Model {

    override fun getIdCard(techId: Int): Observable<HttpResult<IdCardBean>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.getIdCard(techId)
    }

}
