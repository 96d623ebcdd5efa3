/*
 * Contract for changing when an order is served. The View supplies the technician id, order
 * number, service date and service time, all but the id as Strings, and these are passed to
 * updateOrderServiceTime. onUpdateOrderServiceTimeSuccess receives a nullable Int.
 */
package com.torlemex.technician.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface UpdateServiceTimeContract {
    interface View : BaseContract.View {
        fun getTechId(): Int
        fun getOrderNo(): String
        fun getServiceDate(): String
        fun getServiceTime(): String
        fun onUpdateOrderServiceTimeSuccess(obj:Int?)
    }

    interface Model : BaseContract.Model {
        fun updateOrderServiceTime(
            techId: Int, orderNo: String, serviceDate: String, serviceTime: String
        ): Observable<HttpResult<Any>>?
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun updateOrderServiceTime()
    }
}
