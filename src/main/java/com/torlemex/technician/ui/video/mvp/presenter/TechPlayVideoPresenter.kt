/*
 * Presenter for the technician video screen that sends requests through the model and passes each
 * result to the view: video details, play info, like or unlike, share, delete and play auth. Every
 * request reads the logged-in tech id fresh. The list overloads fetch entries one at a time,
 * starting the next request from the previous one's result callback. A generation counter makes
 * callbacks from a superseded run be ignored. Delete also broadcasts an event after notifying the
 * view.
 */
package com.torlemex.technician.ui.video.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.technician.bus.VideoDeleteEventSuccess
import com.torlemex.technician.ui.video.mvp.contract.TechPlayVideoContract
import com.torlemex.technician.ui.video.mvp.model.TechPlayVideoModel
import org.greenrobot.eventbus.EventBus

class TechPlayVideoPresenter : BasePresenter<TechPlayVideoContract.View,
        TechPlayVideoModel>(), TechPlayVideoContract.Presenter {

    override fun createModel(): TechPlayVideoModel {
        return TechPlayVideoModel()
    }

    override fun httpGetCJVideoDetails(isShowLoading: Boolean) {
        // Only this call skips the request when no tech is logged in, where loginTechId yields -1.
        if (loginTechId == -1) return
        mView?.run {
            mModel?.getCJVideoDetails(loginTechId, getVideoId())?.httpResult(mView, mModel,
                    isShowLoading) {
                mView?.onGetCJVideoDetailsSuccess(it.data)
            }
        }
    }

    /**
     * A call with isReuse false starts a new run by resetting the size and index and bumping the
     * generation. The recursive calls pass true to continue the current run.
     */
    override fun httpGetCJVideoDetails(isShowLoading: Boolean, list: List<String>, isReuse: Boolean) {
        if (!isReuse) {
            //初始化变量
            _videoDetailsSize = list.size
            _videoDetailsIndex = 0
            _videoDetailsGen++
        }
        // For an empty list, size is 0, so index 0 > -1 and the method returns without making a
        // request.
        if (_videoDetailsIndex > _videoDetailsSize - 1) {
            println("下标越界")
            return
        }
        // Capture this run's generation so that a late callback from an older run can detect that
        // a newer run has replaced it.
        val gen = _videoDetailsGen
        mModel?.getCJVideoDetails(loginTechId, list[_videoDetailsIndex])?.httpResult(mView, mModel,
                isShowLoading) {
            if (gen != _videoDetailsGen) return@httpResult
            // With three entries, requests go out for indexes 0, 1 and 2, and isLast is true only
            // for index 2. The next request is sent before the view receives the current result.
            val isLast = _videoDetailsIndex == _videoDetailsSize - 1
            if (!isLast) {
                //每次结束索引自增1
                _videoDetailsIndex++
                httpGetCJVideoDetails(isShowLoading, list, true)
            }
            mView?.onGetCJVideoDetailsSuccess(it.data, isLast)
        }
    }

    override fun httpGetVideoPlayInfo() {
        mView?.run {
            mModel?.getVideoPlayInfo(loginTechId, getVideoId())?.httpResult(mView, mModel, false) {
                mView?.onGetVideoPlayInfoSuccess(it.data)
            }
        }
    }

    /**
     * Mirrors the details sequence with its own counters, so a play-info run and a details run do
     * not reset each other.
     */
    override fun httpGetVideoPlayInfo(isShowLoading: Boolean, list: List<String>, isReuse: Boolean) {
        if (!isReuse) {
            //初始化变量
            _playVideoInfoSize = list.size
            _playVideoInfoIndex = 0
            _playVideoInfoGen++
        }
        if (_playVideoInfoIndex > _playVideoInfoSize - 1) {
            println("下标越界")
            return
        }
        val gen = _playVideoInfoGen
        mModel?.getVideoPlayInfo(loginTechId, list[_playVideoInfoIndex])?.httpResult(mView, mModel,
                isShowLoading) {
            if (gen != _playVideoInfoGen) return@httpResult
            val isLast = _playVideoInfoIndex == _playVideoInfoSize - 1
            if (!isLast) {
                //每次结束索引自增1
                _playVideoInfoIndex++
                httpGetVideoPlayInfo(isShowLoading, list, true)
            }
            mView?.onGetVideoPlayInfoSuccess(it.data, isLast)
        }
    }

    /**
     * isLike chooses between the like and cancel-like requests. The view receives the video id and
     * the new liked state.
     */
    override fun httpVideoLink(isLike: Boolean) {
        mView?.run {
            if (isLike) {//喜欢
                mModel?.videoLink(loginTechId, getVideoId())?.httpResult(mView, mModel, false) {
                    mView?.onVideoLikeSuccess(getVideoId(), true)
                }
            } else {//取消喜欢
                mModel?.videoLinkCancel(loginTechId, getVideoId())?.httpResult(mView, mModel, false) {
                    mView?.onVideoLikeSuccess(getVideoId(), false)
                }
            }
        }
    }

    override fun httpVideoShare() {
        mView?.run {
            mModel?.videoShare(loginTechId, getVideoId())?.httpResult(mView, mModel, false) {
                mView?.onVideoShareSuccess()
            }
        }
    }

    override fun httpVideoDelete() {
        mView?.run {
            // The event is posted after the view callback, carrying the deleted id so that other
            // subscribers can react.
            mModel?.videoDelete(loginTechId, getVideoId())?.httpResult(mView, mModel) {
                mView?.onVideoDeleteSuccess()
                EventBus.getDefault().post(VideoDeleteEventSuccess(getVideoId()))
            }
        }
    }

    override fun httpGetVideoPlayAuth() {
        mView?.run {
            mModel?.getVideoPlayAuth(loginTechId, getVideoId())?.httpResult(mView, mModel) {
                mView?.onGetVideoPlayAuthSuccess(it.data)
            }
        }
    }

    /**
     * Evaluated on every access, so a login change is reflected in the next request. It is -1 when
     * there is no tech.
     */
    private val loginTechId: Int
        get() {
            val tech = LoginResultHelp.getTech()
            return tech?.techId ?: -1
        }

    /**
     * With the -1 starting values, a reuse call made before any fresh run stops at the bounds
     * check, because -1 > -2.
     */
    private var _videoDetailsIndex = -1
    private var _videoDetailsSize = -1
    private var _videoDetailsGen = 0

    private var _playVideoInfoIndex = -1
    private var _playVideoInfoSize = -1
    private var _playVideoInfoGen = 0

}
