/*
 * Sends order actions for the logged-in technician: confirm, start, finish, refund decision,
 * masked phone lookup, police report and cancel. Each action is keyed by the order number the view
 * supplies. Every action method follows one pattern. It returns early when techId is -1 or the
 * view or model is gone, then calls the matching model request. On success it tells the view
 * through the matching callback.
 */
package com.torlemex.technician.ui.fragment.mvp.presenter

import com.torlemex.baselib.api.LoginResultBean
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.technician.ui.fragment.mvp.contrat.OrderOperationContract
import com.torlemex.technician.ui.fragment.mvp.model.OrderOperationModel

/**
 * 订单操作面板
 */
class OrderOperationPresenter :
    BasePresenter<OrderOperationContract.View, OrderOperationModel>(),
    OrderOperationContract.Presenter {
    override fun createModel(): OrderOperationModel {
        return OrderOperationModel()
    }

    /**
     * 获取技师ID
     */
    private val techId: Int
        get() {
            // This is read fresh on every access, so a logout between calls is noticed. -1 means
            // no technician is logged in, and every action checks for it first.
            val userBean: LoginResultBean.Tech? = LoginResultHelp.getTech()
            return userBean?.techId ?: -1
        }


    override fun httpConfirmOrder() {
        if (techId == -1) {
            return
        }
        // The view and model are captured locally so the request gets non-null values. The success
        // callback re-reads mView because it may be null by the time the response arrives.
        val view = mView ?: return
        val model = mModel ?: return
        model.confirmOrder(techId, view.getOrderNo())?.httpResult(mView, mModel) { _ ->
            mView?.let {
                it.onConfirmOrderSuccess()
            }
        }
    }

    override fun httpOrderStart(certificationType: Int) {
        if (techId == -1) {
            return
        }
        val view = mView ?: return
        val model = mModel ?: return
        // certificationType is passed straight to the model without any check here.
        model.orderStart(techId, view.getOrderNo(), certificationType)?.httpResult(mView, mModel) { _ ->
            mView?.let {
                it.onOrderStartSuccess()
            }
        }
    }

    override fun httpOrderAccomplish(certificationType: Int) {
        if (techId == -1) {
            return
        }
        val view = mView ?: return
        val model = mModel ?: return
        model.orderAccomplish(techId, view.getOrderNo(), certificationType)?.httpResult(mView, mModel) { _ ->
            mView?.let {
                it.onOrderAccomplishSuccess()
            }
        }
    }

    override fun httpRefundOrder(isAgree: Boolean) {
        if (techId == -1) {
            return
        }
        val view = mView ?: return
        val model = mModel ?: return
        // Both the order number and the refund number come from the view. isAgree is sent with the
        // request and echoed back so the view can tell approval from rejection.
        model.refundOrder(techId, view.getOrderNo(), view.getRefundNo(), isAgree)?.httpResult(mView, mModel) { _ ->
            mView?.let {
                it.onOrderRefundSuccess(isAgree)
            }
        }
    }

    override fun httpGetSecretPhone() {
        if (techId == -1) {
            return
        }
        val view = mView ?: return
        val model = mModel ?: return
        model.getSecretPhone(techId, view.getOrderNo())?.httpResult(mView, mModel) { result ->
            mView?.let {
                // A null phone in the response reaches the view as an empty string.
                it.onGetSecretPhoneSuccess(result.data ?: "")
            }
        }
    }

    override fun httpPoliceOrder(phone: String) {
        if (techId == -1) {
            return
        }
        val view = mView ?: return
        val model = mModel ?: return
        // The phone number comes from the caller rather than from the view.
        model.policeOrder(techId, view.getOrderNo(), phone)?.httpResult(mView, mModel) { _ ->
            mView?.let {
                it.onPoliceOrderSuccess()
            }
        }
    }

    override fun httpCancelOrderPlus() {
        if (techId == -1) {
            return
        }
        val view = mView ?: return
        val model = mModel ?: return
        model.cancelOrderPlus(techId, view.getOrderNo())?.httpResult(mView, mModel) { _ ->
            mView?.let {
                it.onCancelOrderPlusSuccess()
            }
        }
    }
}
