/*
 * MVP contract for a hot list keyed by location and an order string; the View exposes latitude,
 * longitude and order as read-only properties, so httpGetHotList needs no arguments.
 */
package com.torlemex.technician.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface HomeContract {

    /**
     * 继承骑手M层的V层接口，并定义它自己的数据处理逻辑
     */
    interface View : BaseContract.View {

        val latitude: Double
        val longitude: Double
        val order: String

        fun onGetHotListSuccess(obj: Any?)

    }

    /**
     * 继承骑手M层的M层接口，并定义它自己的请求与返回值初始化处理，以及Observable需要观察的数据类型的处理逻辑
     */
    interface Model : BaseContract.Model {

        /**
         * The payload is typed Any, so the View receives it untyped and must cast it.
         */
        fun getHotList(lat: Double, lon: Double, order: String): Observable<HttpResult<Any>>?
    }

    /**
     * 继承骑手M层的P层接口，定义它自己的纯抽象函数
     */
    interface Presenter : BaseContract.Presenter<View> {

        /**
         * 获取热度列表
         */
        fun httpGetHotList()
    }
}
