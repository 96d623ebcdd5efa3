/*
 * Defines the MVP contract for loading one order's details. The view supplies the order number,
 * the model returns an RxJava observable of a wrapped result, and the view receives both the raw
 * bean and a list of adapter items.
 */
package com.torlemex.technician.ui.fragment.mvp.contrat

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.OrderDetailsBean
import com.torlemex.technician.ui.activity.order.adapter.OrderDetailsAdapter
import io.reactivex.rxjava3.core.Observable

interface OrderDetailsContract {
    interface Model : BaseContract.Model {
       /**
        * A null return means no request could be built, for example when the base model has no
        * retrofit factory.
        */
       fun getOrderDetails(techId: Int,orderNo: String):Observable<HttpResult<OrderDetailsBean>>?
    }

    interface View:BaseContract.View{
        fun getOrderNo(): String
        fun onGetOrderDetailSuccess(detailsBean: OrderDetailsBean?)
        fun onOrderDetailsUiDataList(dataList:MutableList<OrderDetailsAdapter.Bean>)
    }

    interface Presenter:BaseContract.Presenter<View>{
        fun httpGetOrderDetails()
    }
}
