/*
 * Declares the MVP contract for actions on a single order: accepting it, departing, completing
 * service, agreeing to or refusing a refund, fetching a channel privacy number, raising an alarm
 * and requesting cancellation of an add-on service. The view supplies the order and refund
 * numbers. The model returns one nullable RxJava observable per request. The view has one success
 * callback per action.
 */
package com.torlemex.technician.ui.fragment.mvp.contrat

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface OrderOperationContract {

    interface Model : BaseContract.Model {
        /*** 接单   */
        fun confirmOrder(techId: Int, orderNo: String): Observable<HttpResult<Any>>?

        /*** 出发  */
        fun orderStart(techId: Int, orderNo: String, certificationType: Int = -1): Observable<HttpResult<Any>>?

        /*** 服务完成  */
        fun orderAccomplish( techId: Int, orderNo: String, certificationType: Int = -1): Observable<HttpResult<Any>>?

        /*** 同意/拒绝退款  */
        fun refundOrder(techId: Int, orderNo: String, refundNo: String, isAgree: Boolean): Observable<HttpResult<Any>>?

        /*** 取渠道隐私号  */
        fun getSecretPhone(techId: Int, orderNo: String): Observable<HttpResult<String>>?

        /*** 报警  */
        fun policeOrder(techId: Int, orderNo: String, phone: String): Observable<HttpResult<Any>>?

        /*** 申请取消附加服务  */
        fun cancelOrderPlus(techId: Int, orderNo: String): Observable<HttpResult<Any>>?
    }


    interface View:BaseContract.View{
        fun getOrderNo(): String
        fun getRefundNo(): String

        fun onConfirmOrderSuccess()
        fun onOrderStartSuccess()
        fun onOrderAccomplishSuccess()
        /**
         * isAgree is passed back so the view can tell whether the refund was accepted or refused.
         */
        fun onOrderRefundSuccess(isAgree:Boolean)
        /**
         * The privacy number arrives as the String payload of getSecretPhone's result.
         */
        fun onGetSecretPhoneSuccess(secretPhone:String)
        fun onPoliceOrderSuccess()
        fun onCancelOrderPlusSuccess()
    }

    interface Presenter : BaseContract.Presenter<View>{
        fun httpConfirmOrder()
        /**
         * Same -1 default as the model, so callers without a certification type can omit the
         * argument.
         */
        fun httpOrderStart(certificationType: Int = -1)
        fun httpOrderAccomplish(certificationType: Int = -1)
        fun httpRefundOrder(isAgree: Boolean)
        fun httpGetSecretPhone()
        fun httpPoliceOrder(phone: String)
        fun httpCancelOrderPlus()
    }
}
