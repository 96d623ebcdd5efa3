/*
 * Builds the request for adding a bank card and forwards bank card edits. Each call gets the
 * technician service from retrofitFactory and returns its Observable. The whole chain yields null
 * when the factory or the service is null.
 */
package com.torlemex.technician.ui.activity.bank.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.ApiTechService
import com.torlemex.technician.ui.activity.bank.mvp.contract.AddBankCardContract
import io.reactivex.rxjava3.core.Observable

class AddBankCardModel : BaseModel(), AddBankCardContract.Model {

    override fun addBankCard(
        techId: Int,
        phone: String,
        smsCode: String,
        bankName: String,
        bankCode: String,
        bankIcon: String,
        cardholder: String,
        bankCardNumber: String,
        bankCardAddress: String
        ): Observable<HttpResult<Any>>? {
        // Add sends its fields as one string map, keyed by the names the service call receives.
        // LinkedHashMap keeps them in insertion order, and techId is turned into text, so 42
        // becomes "42".
        val map = LinkedHashMap<String, String>()
        map["techId"] = techId.toString()
        // The parameter names differ from the keys: cardholder goes under realName, bankCardNumber
        // under cardNo and bankCardAddress under bankAddr.
        map["realName"] = cardholder
        map["cardNo"] = bankCardNumber
        map["bankName"] = bankName
        map["bankIcon"] = bankIcon
        map["bankCode"] = bankCode

        map["bankAddr"] = bankCardAddress
        map["phone"] = phone
        map["smsCode"] = smsCode
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.addBankCard(map)
    }

    /**
     * Unlike add, update passes each value as its own argument and sends no phone or sms code. In
     * the call, cardholder comes before bankName, which is not this method's parameter order.
     */
    override fun updateBankCard(
        techId: Int,
        bankCardId: Int,
        bankName: String,
        bankCode: String,
        bankIcon: String,
        cardholder: String,
        bankCardNumber: String,
        bankCardAddress: String
    ): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.updateBankCardList(
                techId,
                bankCardId,
                cardholder,
                bankName,
                bankCode,
                bankIcon,
                bankCardNumber,
                bankCardAddress
            )
    }
}
