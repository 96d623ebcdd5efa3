/*
 * Runs the summary, play-auth and delete requests for the logged-in technician. Each method
 * resolves the tech id through tryTechId and stops when it is -1. Otherwise it calls the matching
 * CJTechModel method and routes the success result to the view through httpResult, with the
 * loading indicator off. A successful delete also posts VideoDeleteEventSuccess on the default
 * EventBus so other subscribers can react.
 */
package com.torlemex.technician.ui.cj.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.technician.bus.VideoDeleteEventSuccess
import com.torlemex.technician.ui.cj.mvp.contract.CJTechContract
import com.torlemex.technician.ui.cj.mvp.model.CJTechModel
import org.greenrobot.eventbus.EventBus

/**
 * @Description：脚技视频 P层
 */
class CJTechPresenter: BasePresenter<CJTechContract.View, CJTechModel>(), CJTechContract.Presenter {
    override fun createModel(): CJTechModel {
        return CJTechModel()
    }

    override fun httpGetCJTechVideoSummary() {
        // Nothing is sent and the view gets no callback when no tech is logged in.
        if(tryTechId == -1) return
        mModel?.getCJTechVideoSummary(tryTechId)?.httpResult(
            mView,
            mModel,
            false
        ){
            // it.data is passed through as is, possibly null, which matches the nullable View
            // parameter.
            mView?.onGetCJTechVideoSummarySuccess(it.data)
        }
    }

    override fun httpGetVideoPlayAuth(videoId: String) {
        if(tryTechId == -1) return
        mModel?.getVideoPlayAuth(tryTechId, videoId)?.httpResult(
            mView,
            mModel,
            false
        ){
            mView?.onGetVideoPlayAuthSuccess(it.data)
        }
    }

    override fun httpVideoDelete(videoId: String) {
        if(tryTechId == -1) return
        mModel?.videoDelete(tryTechId, videoId)?.httpResult(
            mView,
            mModel,
            false
        ){
            // The view callback runs before the event is posted, so this screen updates before
            // EventBus subscribers are notified.
            mView?.onVideoDeleteSuccess()
            // 发送 视频删除成功 事件
            EventBus.getDefault().post(VideoDeleteEventSuccess(videoId))
        }
    }

    /**
     * This getter is not a stored value: it re-reads the login state on each use and yields -1
     * when the tech or techId is absent.
     */
    private val tryTechId get() = LoginResultHelp.getTech()?.techId ?: -1
}
