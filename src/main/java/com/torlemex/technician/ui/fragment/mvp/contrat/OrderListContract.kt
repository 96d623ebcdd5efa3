/*
 * MVP contract for paged order lists. The view supplies the page number and state filter, the
 * model returns an observable page result, and the view receives that page's items with the total
 * count.
 */
package com.torlemex.technician.ui.fragment.mvp.contrat

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.technician.api.OrderListBean
import io.reactivex.rxjava3.core.Observable

interface OrderListContract {
    interface Model : BaseContract.Model {
       /**
        * OrderListModel sends no state filter when state is -1.
        */
       fun getOrderList(techId: Int,pn: Int,state:Int):Observable<HttpPageResult<OrderListBean>>?
    }

    interface View : BaseContract.View{
        fun getPn(): Int
        fun getState(): Int
        fun onGetOrderListSuccess(list: MutableList<OrderListBean>?,total:Int)
    }

    interface Presenter:BaseContract.Presenter<View>{
        fun httpGetOrderList()
    }
}
