/*
 * Declares the MVP contract for a paged list of shops: the view exposes the coordinates, sort
 * order and page number, the presenter reads them to call the model, and the view receives the
 * page with a total.
 */
package com.torlemex.technician.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.technician.api.ReachShopBean

import io.reactivex.rxjava3.core.Observable

/**
 * @description:到店列表
 **/
interface ReachShopContract {
    interface Model : BaseContract.Model {
        fun getReachShopList(
            lon: Double,
            lat: Double,
            order: String,
            pn: Int
        ): Observable<HttpPageResult<ReachShopBean>>?
    }

    interface View : BaseContract.View {
        val lon: Double
        val lat: Double
        val order: String
        val pn: Int
        fun onGetReachShopListSuccess(list: List<ReachShopBean>?, total: Int)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetReachShopList()
    }
}
