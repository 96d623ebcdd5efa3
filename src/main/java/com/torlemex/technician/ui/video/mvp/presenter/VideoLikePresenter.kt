/*
 * Reports a technician liking or unliking a video through the model and tells the view which video
 * succeeded.
 */
package com.torlemex.technician.ui.video.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.technician.ui.video.mvp.contract.VideoLikeContract
import com.torlemex.technician.ui.video.mvp.model.VideoLikeModel

class VideoLikePresenter :
    BasePresenter<VideoLikeContract.View, VideoLikeModel>(),
    VideoLikeContract.Presenter {
    override fun createModel() = VideoLikeModel()
    override fun httpPostVideoLike(videoId: String, isLike: Boolean) {
        // Nothing is sent when getTechId yields -1, which means no technician is logged in.
        if (getTechId() == -1) return

        mModel?.postVideoLike(getTechId(), videoId, isLike)?.httpResult(mView, mModel, false) {
            mView?.onVideoLikeSuccess(videoId)
        }
    }

    private fun getTechId() = LoginResultHelp.getTech()?.techId ?: -1

}
