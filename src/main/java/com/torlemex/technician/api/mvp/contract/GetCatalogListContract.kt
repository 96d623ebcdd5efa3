/*
 * Declares the view, presenter and model roles for loading a catalog list for a technician id; the
 * presenter triggers the load and the view receives the list.
 */
package com.torlemex.technician.api.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.CatalogListBean

import io.reactivex.rxjava3.core.Observable

interface GetCatalogListContract {


    interface View : BaseContract.View {
        fun onGetCatalogListSuccess(data: List<CatalogListBean>?)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetCatalogList()
    }

    interface Model : BaseContract.Model {
        /**
         * Nullable, so callers must handle a missing request as well as a missing payload.
         */
        fun getCatalogList(techId: Int): Observable<HttpResult<List<CatalogListBean>>>?
    }
}
