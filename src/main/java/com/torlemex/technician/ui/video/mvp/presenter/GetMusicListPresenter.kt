/*
 * Requests one page of music for the logged-in technician through the model and hands the returned
 * list and total count to the view, turning a missing total into 0; nothing is requested when the
 * model is null.
 */
package com.torlemex.technician.ui.video.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.technician.ui.video.mvp.contract.GetMusicListContract
import com.torlemex.technician.ui.video.mvp.model.GetMusicListModel

class GetMusicListPresenter : BasePresenter<GetMusicListContract.View, GetMusicListModel>(), GetMusicListContract.Presenter {
    override fun createModel(): GetMusicListModel = GetMusicListModel()

    override fun httpGetMusicList(page: Int) {
        println("开始请求---$page")
        mModel?.getMusicList(getTechId(), page)
            ?.httpResult(mView, mModel, false) {
                mView?.onGetMusicListSuccess(it.data, it.total?:0)
            }
    }

    private fun getTechId(): Int {
        // Falls back to -1 when no technician is logged in or the id is null, so the request is
        // still sent with -1.
        return LoginResultHelp.getTech()?.techId?: -1
    }
}
