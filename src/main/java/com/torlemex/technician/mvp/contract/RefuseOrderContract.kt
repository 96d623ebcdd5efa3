/*
 * Contract for declining an order with a remark. The View supplies the order number, technician id
 * and remark, and it has onRemarkEmpty for showing an empty-remark message.
 * onDisagreeOrderSuccess, which takes a nullable Int, is the success callback for disagreeOrder.
 */
package com.torlemex.technician.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface RefuseOrderContract {
    interface View : BaseContract.View {
        fun getOrderNo(): String
        fun getTechId(): Int
        fun getRemark(): String
        fun onRemarkEmpty(msg: String)

        fun onDisagreeOrderSuccess(obj:Int?)
    }

    interface Model : BaseContract.Model {
        fun disagreeOrder(techId: Int, orderNo: String, remark: String): Observable<HttpResult<Any>>?
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun disagreeOrder()
    }

}
