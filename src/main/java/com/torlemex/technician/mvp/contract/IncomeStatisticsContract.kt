/*
 * MVP contract for paged order income over a range of days; the View supplies the page number and
 * days, so getOrderIncome takes no arguments.
 */
package com.torlemex.technician.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.technician.api.OrderIncomeBean
import io.reactivex.rxjava3.core.Observable

interface IncomeStatisticsContract {
    /**
     * 继承骑手M层的V层接口，并定义它自己的数据处理逻辑
     */
    interface View : BaseContract.View {

        fun getPn(): Int
        fun getDays(): String

        fun onGetOrderIncomeSuccess(orderIncomeBean: OrderIncomeBean?)

    }

    /**
     * 继承骑手M层的M层接口，并定义它自己的请求与返回值初始化处理，以及Observable需要观察的数据类型的处理逻辑
     */
    interface Model : BaseContract.Model {

        /**
         * Unlike the other contracts here, the Observable emits OrderIncomeBean directly instead
         * of inside an HttpResult wrapper, and days is passed as a String.
         */
        fun getOrderIncome(techId: Int, pn: Int, days: String): Observable<OrderIncomeBean>?
    }

    /**
     * 继承骑手M层的P层接口，定义它自己的纯抽象函数
     */
    interface Presenter : BaseContract.Presenter<View> {

        fun getOrderIncome()

    }
}
