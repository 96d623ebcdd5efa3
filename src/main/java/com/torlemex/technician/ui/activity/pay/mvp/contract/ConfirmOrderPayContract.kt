/*
 * Defines the MVP contract for confirming an order payment. The view supplies the technician id,
 * the amount and a numeric pay method, and it receives a separate callback for each method. The
 * presenter has one entry point, payBond. The model returns one nullable Observable for each
 * payment route.
 */
package com.torlemex.technician.ui.activity.pay.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.OrderWxPayBean
import io.reactivex.rxjava3.core.Observable

interface ConfirmOrderPayContract {

    interface View : BaseContract.View {
        fun getTechId(): Int
        fun getOrderFree(): Int
        /**
         * The presenter maps 1 to Alipay, 2 to WeChat and 3 to the bond payment. Any other value
         * sends nothing.
         */
        fun getPayMethod(): Int
        fun onPayBondSuccess()
        /**
         * data is the String payload of the Alipay response and may be null.
         */
        fun onOrderAliPaySuccess(data: String?)
        fun onOrderWeChatPaySuccess(data: OrderWxPayBean?)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun payBond()
    }

    interface Model : BaseContract.Model {
        fun payBond(techId: Int, orderFee: Int): Observable<HttpResult<Any>>?
        fun aliPayOrder(memberId: Int, orderFree: Int): Observable<HttpResult<String>>?
        fun weChatPayOrder(memberId: Int, orderFree: Int): Observable<HttpResult<OrderWxPayBean>>?
    }

}
