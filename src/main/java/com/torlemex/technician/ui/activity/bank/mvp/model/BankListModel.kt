/*
 * Fetches the list of banks for a technician from the service obtained through retrofitFactory.
 * The result is null when the factory or the service is null, so callers must use safe calls.
 */
package com.torlemex.technician.ui.activity.bank.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.ApiTechService
import com.torlemex.technician.api.BankListBean
import com.torlemex.technician.ui.activity.bank.mvp.contract.BankListContract
import io.reactivex.rxjava3.core.Observable

class BankListModel : BaseModel(), BankListContract.Model {

    override fun getBankList(techId: Int): Observable<HttpResult<List<BankListBean>>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.getBankList(techId)
    }
}
