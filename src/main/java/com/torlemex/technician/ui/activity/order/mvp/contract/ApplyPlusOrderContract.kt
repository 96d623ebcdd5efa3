/*
 * Declares the three roles behind adding fee and service time to an order. The view supplies the
 * price, reason, order number and added time and receives the results. The presenter checks those
 * inputs and starts the requests. The model returns the network observables.
 */
package com.torlemex.technician.ui.activity.order.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

interface ApplyPlusOrderContract {
    interface Presenter : BaseContract.Presenter<View> {
        fun isInputQualified(): Boolean
        fun httpOrderPlusTimeCheck()
        fun httpCreateOrderPlus()
    }

    interface Model : BaseContract.Model {
        /**
         * Both model calls return nullable observables, so a caller must treat null as no request
         * being made.
         */
        fun orderPlusTimeCheck(
            techId: Int,
            orderNo: String,
            time: Int
        ): Observable<HttpResult<String>>?

        fun createOrderPlus(
            techId: Int,
            orderNo: String,
            orderFee: Int,
            time: Int,
            reason: String
        ): Observable<HttpResult<Any>>?
    }

    interface View : BaseContract.View {
        fun getPrice(): Int
        fun getReason(): String
        fun getOrderNo(): String
        fun getAddServiceTime(): Int
        fun onOrderPlusTimeCheckSuccess(result: String)
        fun onCreateOrderPlusSuccess()
    }
}
