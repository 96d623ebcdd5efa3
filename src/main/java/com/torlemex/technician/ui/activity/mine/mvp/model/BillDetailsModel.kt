/*
 * Builds the bill detail request that BillDetailsPresenter subscribes to, using the technician
 * service rather than the public one.
 */
package com.torlemex.technician.ui.activity.mine.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.ApiTechService
import com.torlemex.technician.api.BillDetailsBean
import com.torlemex.technician.ui.activity.mine.mvp.contract.BillDetailsContract
import io.reactivex.rxjava3.core.Observable

class BillDetailsModel : BaseModel(), BillDetailsContract.Model {

    /**
     * Maps getBillDetails onto getWalletDetail and yields null when the factory or service is
     * null, so callers chain with safe calls.
     */
    override fun getBillDetails(techId: Int, id: Int): Observable<HttpResult<BillDetailsBean>>? {
        return this.retrofitFactory
            ?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.getWalletDetail(techId, id)
    }
}
