/*
 * Offers two lookups by techId on the technician service: getTechInfo for a TechInfoBean and
 * getTechMineFragment for a TechMineFragmentBean. Each forwards techId unchanged and returns the
 * service's Observable, or null when retrofitFactory or the obtained service is null.
 */
package com.torlemex.technician.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.ApiTechService
import com.torlemex.technician.api.TechInfoBean
import com.torlemex.technician.api.TechMineFragmentBean
import com.torlemex.technician.mvp.contract.GetTechInfoContract
import io.reactivex.rxjava3.core.Observable

class GetTechInfoModel : BaseModel(), GetTechInfoContract.Model {

    override fun getTechInfo(techId: Int): Observable<HttpResult<TechInfoBean>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.getTechInfo(techId)
    }

    override fun getTechMineFragment(techId: Int): Observable<HttpResult<TechMineFragmentBean>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.getTechMineFragment(techId)
    }

}
