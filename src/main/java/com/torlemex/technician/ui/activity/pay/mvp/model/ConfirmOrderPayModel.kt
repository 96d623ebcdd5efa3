/*
 * Implements the contract's model by calling ApiTechService through the base model's
 * retrofitFactory, with one endpoint for each route. Each call adds a fixed trailing argument
 * equal to the presenter's pay method code for that route: 3 for bond, 1 for Alipay, 2 for WeChat.
 * If retrofitFactory or the obtained service is null, the method returns null, and the presenter
 * then sends no request and gets no callback.
 */
package com.torlemex.technician.ui.activity.pay.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.ApiTechService
import com.torlemex.technician.api.OrderWxPayBean
import com.torlemex.technician.ui.activity.pay.mvp.contract.ConfirmOrderPayContract
import io.reactivex.rxjava3.core.Observable

class ConfirmOrderPayModel : BaseModel(), ConfirmOrderPayContract.Model {

    override fun payBond(techId: Int, orderFee: Int): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.payBond(techId,orderFee,3)
    }

    override fun aliPayOrder(memberId: Int, orderFree: Int): Observable<HttpResult<String>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.aliPayOrder(memberId,orderFree,1)
    }

    override fun weChatPayOrder(memberId: Int, orderFree: Int): Observable<HttpResult<OrderWxPayBean>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.weChatPayOrder(memberId,orderFree,2)
    }
}
