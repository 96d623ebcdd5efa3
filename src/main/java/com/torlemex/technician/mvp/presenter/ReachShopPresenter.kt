/*
 * Loads a page of shops using the location, order and page number the view holds at call time, and
 * passes the list and total back to it.
 */
package com.torlemex.technician.mvp.presenter

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.technician.mvp.contract.ReachShopContract
import com.torlemex.technician.mvp.model.ReachShopModel

class ReachShopPresenter : BasePresenter<ReachShopContract.View, ReachShopModel>(),
    ReachShopContract.Presenter {
    override fun createModel(): ReachShopModel {
        return ReachShopModel()
    }

    override fun httpGetReachShopList() {
        mView?.let {
            mModel?.getReachShopList(it.lon, it.lat, it.order, it.pn)
                ?.httpResult(mView, mModel) {
                    // Here it is the response, not the view; a null total is reported as -1.
                    mView?.onGetReachShopListSuccess(
                        it.data,
                        it.total ?: -1
                    )
                }
        }
    }
}
