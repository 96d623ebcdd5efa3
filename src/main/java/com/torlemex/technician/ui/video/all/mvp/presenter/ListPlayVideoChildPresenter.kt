/*
 * Loads one page of play-list videos for the logged-in technician and passes the items and the
 * total to the View.
 */
package com.torlemex.technician.ui.video.all.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.technician.ui.video.all.mvp.contract.ListPlayVideoChildContract
import com.torlemex.technician.ui.video.all.mvp.model.ListPlayVideoChildModel

class ListPlayVideoChildPresenter:
    BasePresenter<ListPlayVideoChildContract.View, ListPlayVideoChildModel>(),
    ListPlayVideoChildContract.Presenter {

    override fun createModel(): ListPlayVideoChildModel {
        return ListPlayVideoChildModel()
    }

    override fun httpGetListPlayVideoChild() {
        // With no logged-in technician the id is -1, so no request is made.
        if (techId == -1) {
            return
        }
        val view = mView ?: return
        // -1 means the View has no catalog chosen yet; the special ids -100 and -101 still go
        // through.
        if (view.getCatalogFirstId() == -1) {
            return
        }
        mModel
            ?.getListPlayVideoChild(
                techId,
                view.getCatalogFirstId(),
                view.getPn(),
                view.getRegistrationId()
            )
            ?.httpResult(mView, mModel) {
                // A missing total is reported as 0.
                mView?.onGetListPlayVideoSuccess(it.data, it.total ?: 0)
            }
    }

    /**
     * Read again on every access, so a login change takes effect on the next request.
     */
    private val techId: Int
        get() {
            return LoginResultHelp.getTech()?.techId ?: -1
        }
}
