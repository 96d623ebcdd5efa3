/*
 * Gives the card manager screen two service calls: one lists a technician's bank cards and one
 * deletes a card by id. Each gets the service from retrofitFactory and yields null if the factory
 * or the service is null.
 */
package com.torlemex.technician.ui.activity.bank.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.ApiTechService
import com.torlemex.technician.api.BankCardBean
import com.torlemex.technician.ui.activity.bank.mvp.contract.BankCardManagerContract
import io.reactivex.rxjava3.core.Observable
import java.util.ArrayList

class BankCardManagerModel : BaseModel(), BankCardManagerContract.Model {

    override fun getBankCardManagerList(techId: Int): Observable<HttpResult<ArrayList<BankCardBean>>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.getBankCardList(techId)
    }

    /**
     * techId and bankCardId both go to the service, so callers must supply both.
     */
    override fun deleteBankCard(techId: Int, bankCardId: Int): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.deleteBankCardList(
                techId,
                bankCardId
            )
    }
}
