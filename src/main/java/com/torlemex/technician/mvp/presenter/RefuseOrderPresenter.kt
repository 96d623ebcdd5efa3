/*
 * Sends a technician's refusal of an order and requires a reason first. The remark, technician id
 * and order number come from the view, and the response code is passed back to it.
 */
package com.torlemex.technician.mvp.presenter

import android.text.TextUtils

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.technician.mvp.contract.RefuseOrderContract
import com.torlemex.technician.mvp.model.RefuseOrderModel

class RefuseOrderPresenter : BasePresenter<RefuseOrderContract.View, RefuseOrderModel>(),
    RefuseOrderContract.Presenter {

    override fun createModel(): RefuseOrderModel = RefuseOrderModel()

    override fun disagreeOrder() {
        mView?.let { view ->
            if (TextUtils.isEmpty(view.getRemark())) {
                mView?.onRemarkEmpty("请输入拒绝理由！")
                return
            }

            mModel
                ?.disagreeOrder(view.getTechId(), view.getOrderNo(), view.getRemark())
                ?.httpResult(mView, mModel) {
                    // 拒绝接单
                    mView?.onDisagreeOrderSuccess(it.code)
                }
        }
    }

}
