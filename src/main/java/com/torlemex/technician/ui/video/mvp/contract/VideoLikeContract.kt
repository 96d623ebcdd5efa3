/*
 * Declares a like or unlike request for a video; the Presenter and Model carry an isLike flag, but
 * the View's success callback receives only the video id.
 */
package com.torlemex.technician.ui.video.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface VideoLikeContract{
    interface Model : BaseContract.Model {
        fun postVideoLike(techId:Int,videoId:String,isLike:Boolean): Observable<HttpResult<Any>>?
    }

    interface View : BaseContract.View{
        fun onVideoLikeSuccess(videoId:String)
    }

    interface Presenter : BaseContract.Presenter<View>{
        fun httpPostVideoLike(videoId:String,isLike:Boolean)
    }
}
