/*
 * Requests the bank card list for a techId through getBankCardList on the technician service and
 * returns that Observable. The result is null when retrofitFactory or the obtained service is
 * null.
 */
package com.torlemex.technician.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.ApiTechService
import com.torlemex.technician.api.BankCardBean
import com.torlemex.technician.mvp.contract.BankCardContract
import io.reactivex.rxjava3.core.Observable

class BankCardModel : BaseModel(), BankCardContract.Model {

    override fun getBankCardList(techId: Int): Observable<HttpResult<ArrayList<BankCardBean>>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.getBankCardList(techId)
    }

}
