/*
 * Declares the model, view and presenter roles for a tech's video summary, video play
 * authorisation and video deletion. Presenter calls take at most a video id. CJTechPresenter adds
 * the tech id and calls the matching Model method. Each result returns through the paired View
 * callback.
 */
package com.torlemex.technician.ui.cj.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.CJTechVideoSummaryBean
import com.torlemex.technician.api.VideoPlayTokenBean
import io.reactivex.rxjava3.core.Observable

/**
 * @Description：脚技视频 契约接口
 */
interface CJTechContract {
    interface Model: BaseContract.Model{
        fun getCJTechVideoSummary(techId: Int): Observable<HttpResult<CJTechVideoSummaryBean>>?
        fun getVideoPlayAuth(techId: Int, videoId: String): Observable<HttpResult<VideoPlayTokenBean>>?
        fun videoDelete(techId: Int, videoId: String): Observable<HttpResult<Any>>?
    }
    interface View: BaseContract.View{
        fun onGetCJTechVideoSummarySuccess(cjTechVideoSummaryBean: CJTechVideoSummaryBean?)
        fun onGetVideoPlayAuthSuccess(videoPlayTokenBean: VideoPlayTokenBean?)
        /**
         * Carries no data, because deletion reports success only.
         */
        fun onVideoDeleteSuccess()
    }
    interface Presenter: BaseContract.Presenter<View>{
        fun httpGetCJTechVideoSummary()
        fun httpGetVideoPlayAuth(videoId: String)
        fun httpVideoDelete(videoId: String)
    }
}
