/*
 * Forwards techId, the startDate to endDate range, ps and pn unchanged to getWalletPage on the
 * technician service and returns its Observable. The safe calls make the result null when
 * retrofitFactory or the obtained service is null.
 */
package com.torlemex.technician.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.technician.api.ApiTechService
import com.torlemex.technician.api.WalletListSuperBean
import com.torlemex.technician.mvp.contract.AccountFlowContract
import io.reactivex.rxjava3.core.Observable

class AccountFlowModel : BaseModel(), AccountFlowContract.Model {

    override fun getAccountFlowList(
        techId: Int, startDate: Long, endDate: Long, ps: Int, pn: Int
    ): Observable<WalletListSuperBean>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.getWalletPage(techId, startDate, endDate, ps, pn)
    }

}
