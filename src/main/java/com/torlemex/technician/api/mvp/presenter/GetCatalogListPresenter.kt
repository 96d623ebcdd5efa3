/*
 * Loads the catalog list for the logged-in technician: it creates its model, reads the technician
 * id from the login result, sends the request through httpResult and passes the returned data to
 * the view.
 */
package com.torlemex.technician.api.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.technician.api.mvp.contract.GetCatalogListContract
import com.torlemex.technician.api.mvp.model.GetCatalogListModel

class GetCatalogListPresenter : BasePresenter<GetCatalogListContract.View, GetCatalogListModel>(),
    GetCatalogListContract.Presenter {
    override fun createModel(): GetCatalogListModel {
        return GetCatalogListModel()
    }

    override fun httpGetCatalogList() {
        // -1 is the fallback when no technician is logged in, and it stops the request before it
        // is sent.
        if (getTechId()==-1) return
        mModel?.getCatalogList(getTechId())?.httpResult(mView, mModel) {
            mView?.onGetCatalogListSuccess(it.data)
        }
    }

    private fun getTechId(): Int = LoginResultHelp.getTech()?.techId ?: -1

}
