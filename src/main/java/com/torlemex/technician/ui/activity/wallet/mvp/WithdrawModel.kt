/*
 * Builds the withdraw request through the technician Retrofit service and returns its Observable,
 * leaving the subscription to the caller.
 */
package com.torlemex.technician.ui.activity.wallet.mvp

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.ApiTechService
import io.reactivex.rxjava3.core.Observable

class WithdrawModel : BaseModel(), WithdrawContact.Model {

    override fun withdraw(
        techId: Int,
        orderFee: Int,
        brokerFee: Int,
        bankName: String,
        cardNo: String,
        realName: String
    ): Observable<HttpResult<Any>>? {
        // The result is null if the factory or the service is null. The service takes the real
        // name before the bank name and card number.
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.withdraw(techId, orderFee, brokerFee, realName, bankName, cardNo)
    }
}
