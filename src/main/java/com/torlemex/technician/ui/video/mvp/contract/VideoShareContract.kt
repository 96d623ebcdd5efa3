/*
 * Declares a share request for one video: the Presenter takes the video id, the Model call also
 * needs the technician id, and the View is told which video succeeded.
 */
package com.torlemex.technician.ui.video.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface VideoShareContract{
    interface Model : BaseContract.Model {
        fun postVideoShare(techId:Int,videoId:String): Observable<HttpResult<Any>>?
    }

    interface View : BaseContract.View{
        fun onVideoShareSuccess(videoId: String)
    }

    interface Presenter : BaseContract.Presenter<View>{
        fun httpPostVideoShare(videoId: String)
    }
}
