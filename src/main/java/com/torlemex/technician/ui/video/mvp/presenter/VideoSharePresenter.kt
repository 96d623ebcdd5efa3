/*
 * Reports a technician sharing a video through the model and passes the same video id back to the
 * view on success.
 */
package com.torlemex.technician.ui.video.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.technician.ui.video.mvp.contract.VideoShareContract
import com.torlemex.technician.ui.video.mvp.model.VideoShareModel

class VideoSharePresenter :
    BasePresenter<VideoShareContract.View, VideoShareModel>(),
    VideoShareContract.Presenter {
    override fun createModel() = VideoShareModel()
    override fun httpPostVideoShare(videoId: String) {
        // Skipped entirely when no technician is logged in, which getTechId signals with -1.
        if (getTechId() == -1) return
        mModel?.postVideoShare(getTechId(), videoId)?.httpResult(mView, mModel, false) {
            mView?.onVideoShareSuccess(videoId)
        }
    }

    private fun getTechId() = LoginResultHelp.getTech()?.techId ?: -1


}
