/*
 * Sends the release-video form, read field by field from the view, through the model and tells the
 * view on success. isHttp checks the form but is never called by httpReleaseVideo, so a caller has
 * to run it first. The request is dropped when no technician is logged in.
 */
package com.torlemex.technician.ui.video.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.technician.ui.video.mvp.contract.ReleaseVideoContract
import com.torlemex.technician.ui.video.mvp.model.ReleaseVideoModel

class ReleaseVideoPresenter : BasePresenter<ReleaseVideoContract.View, ReleaseVideoModel>(), ReleaseVideoContract.Presenter {
    override fun createModel(): ReleaseVideoModel = ReleaseVideoModel()

    private fun getTechId(): Int {
        return LoginResultHelp.getTech()?.techId?: -1
    }

    override fun httpReleaseVideo() {
        // Returns without a request or an error message for the -1 no-login value.
        if (getTechId() == -1) return
        // Inside run the getters resolve on the view, so each field is read from the form at the
        // moment of the call.
        mView?.run {
            mModel?.releaseVideo(getTechId(),
                    getVideoId(),
                    getCatalogFirstId(),
                    getCatalogFirstName(),
                    getCatalogSecondId(),
                    getCatalogSecondName(),
                    getAddress(),
                    getAddressLon(),
                    getAddressLat(),
                    getDescription(),
                    getSelectMusicName(),
                    getVideoHttpThumbnailPath())
                    ?.httpResult(mView, mModel, false) {
                        mView?.onReleaseVideoSuccess()
                    }
        }
    }

    /**
     * Checks the description, then both catalog names and ids, then the address, and shows only
     * the first failing rule. For example, an empty description with no catalog shows only the
     * description error. Returns false if the view is null.
     */
    fun isHttp(): Boolean {
        var flag = false
        mView?.run {
            if (getDescription().isEmpty()) {
                mView?.showError("请填写视频描述")
            } else if (getCatalogFirstName().isEmpty() || getCatalogSecondName().isEmpty() || getCatalogFirstId() == -1 || getCatalogSecondId() == -1 ) {
                mView?.showError("请选择服务类目")
            } else if (getAddress().isEmpty()) {
                mView?.showError("请选择地址")
            } else {
                flag = true
            }
        }
        return flag
    }
}
