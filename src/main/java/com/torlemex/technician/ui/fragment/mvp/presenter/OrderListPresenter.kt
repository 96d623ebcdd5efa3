/*
 * Loads a page of the logged-in technician's orders for the view. httpGetOrderList stops when
 * techId is -1 or the view or model is missing. Otherwise it asks the model for orders using the
 * view's page number and state. On success it passes the list and total to the view through
 * httpResult's callback.
 */
package com.torlemex.technician.ui.fragment.mvp.presenter

import com.torlemex.baselib.api.LoginResultBean
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.technician.ui.fragment.mvp.contrat.OrderListContract
import com.torlemex.technician.ui.fragment.mvp.model.OrderListModel

/**
 * 订单列表Presenter
 */
class OrderListPresenter : BasePresenter<OrderListContract.View, OrderListModel>(),OrderListContract.Presenter{
    override fun createModel(): OrderListModel {
        return OrderListModel()
    }

    /**
     * 获取技师ID
     */
    private val techId: Int
        get() {
            val userBean: LoginResultBean.Tech? = LoginResultHelp.getTech()
            return userBean?.techId ?: -1
        }

    override fun httpGetOrderList() {
        if (techId == -1) {
            return
        }
        val view = mView ?: return
        val model = mModel ?: return
        model.getOrderList(techId,view.getPn(),view.getState())?.httpResult(mView,mModel){
            result ->
            mView?.let {
                // A null total reaches the view as 0.
                it.onGetOrderListSuccess(result.data,result.total?.toInt() ?: 0)
            }
        }
    }
}
