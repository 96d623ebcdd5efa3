/*
 * Loads the hot list for the current location and order and returns the response data to the view.
 */
package com.torlemex.technician.mvp.presenter

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.technician.mvp.contract.HomeContract
import com.torlemex.technician.mvp.model.HomeModel

class HomePresenter :BasePresenter<HomeContract.View,HomeModel>()
    ,HomeContract.Presenter {
    override fun createModel(): HomeModel {
        return HomeModel()
    }

    override fun httpGetHotList() {
        mView?.run {
            mModel?.getHotList(latitude, longitude, order)?.httpResult(mView,mModel){
                // Reads mView again, so a view that detached before the reply arrives is silently
                // skipped.
                mView?.onGetHotListSuccess(it.data)
            }
        }
    }
}
