/*
 * Turns the view's chosen pay method into a single model request and sends the response to the
 * matching view callback. payBond reads the method, tech id and amount from the view when it runs,
 * so the view must hold final values before calling it. If no view is attached, nothing happens.
 */
package com.torlemex.technician.ui.activity.pay.mvp.presenter

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.technician.ui.activity.pay.mvp.contract.ConfirmOrderPayContract
import com.torlemex.technician.ui.activity.pay.mvp.model.ConfirmOrderPayModel

class ConfirmOrderPayPresenter  : BasePresenter<ConfirmOrderPayContract.View, ConfirmOrderPayModel>(), ConfirmOrderPayContract.Presenter {

    override fun createModel(): ConfirmOrderPayModel {
        return ConfirmOrderPayModel()
    }


    override fun payBond() {
        // Inputs are read from it, but the callbacks look up mView again, so if mView is null when
        // the response arrives, the callback is skipped.
        mView?.let {
            // Unknown codes go to the empty else branch, which makes no request and triggers no
            // callback.
            when(it.getPayMethod()) {
                // For both the Alipay and WeChat routes, the tech id is passed as the model's
                // memberId argument.
                1 -> {
                    // 支付宝支付
                    mModel?.aliPayOrder(it.getTechId(),it.getOrderFree())?.let{data ->
                        data.httpResult(mView,mModel){bean ->
                            mView?.onOrderAliPaySuccess(bean.data)
                        }
                    }
                }
                2 -> {
                    // 微信支付
                    mModel?.weChatPayOrder(it.getTechId(), it.getOrderFree())?.let{data ->
                        data.httpResult(mView,mModel){bean ->
                            mView?.onOrderWeChatPaySuccess(bean.data)
                        }
                    }
                }
                // This is the bond payment route; its success callback ignores the response body
                // and only signals completion.
                3 -> {
                    mModel?.payBond(
                        it.getTechId(),
                        it.getOrderFree()
                    )?.let { data ->
                        data.httpResult(mView,mModel){bean ->
                            mView?.onPayBondSuccess()
                        }
                    }
                }
                else -> {}
            }
        }

    }
}
