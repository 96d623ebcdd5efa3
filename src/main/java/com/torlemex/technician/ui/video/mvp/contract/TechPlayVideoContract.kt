/*
 * Declares the playback screen's calls for one video: details, play info and play auth fetches,
 * like and unlike, delete and share, each taking the technician id and the video id. The View
 * supplies the video id and gets one callback per result; the details and play-info callbacks come
 * in a first-load form and in a form with an isOver flag.
 */
package com.torlemex.technician.ui.video.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.CJVideoDetailsBean
import com.torlemex.technician.api.VideoPlayInfoBean
import com.torlemex.technician.api.VideoPlayTokenBean
import io.reactivex.rxjava3.core.Observable

interface TechPlayVideoContract{
    interface Model : BaseContract.Model {
        fun getCJVideoDetails(techId:Int,videoId:String): Observable<HttpResult<CJVideoDetailsBean>>?
        fun getVideoPlayInfo(techId:Int,videoId:String): Observable<HttpResult<VideoPlayInfoBean>>?
        fun getVideoPlayAuth(techId:Int,videoId:String): Observable<HttpResult<VideoPlayTokenBean>>?
        fun videoLink(techId:Int,videoId:String):Observable<HttpResult<Any>>?
        fun videoLinkCancel(techId:Int,videoId:String):Observable<HttpResult<Any>>?
        fun videoDelete(techId:Int,videoId:String):Observable<HttpResult<Any>>?
        fun videoShare(techId:Int,videoId:String):Observable<HttpResult<Any>>?
    }

    interface View : BaseContract.View {
        fun getVideoId(): String
        fun onGetCJVideoDetailsSuccess(bean:CJVideoDetailsBean?)//点播接口的第一次请求
        fun onGetCJVideoDetailsSuccess(bean:CJVideoDetailsBean?,isOver:Boolean)
        fun onGetVideoPlayInfoSuccess(bean: VideoPlayInfoBean?)//获取点播的地址第一次请求成功
        fun onGetVideoPlayInfoSuccess(bean: VideoPlayInfoBean?,isOver:Boolean)//获取点播的地址，更新数据成功
        fun onGetVideoPlayAuthSuccess(bean: VideoPlayTokenBean?)
        fun onVideoDeleteSuccess()
        fun onVideoLikeSuccess(videoId: String,isLike:Boolean)
        fun onVideoShareSuccess()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetCJVideoDetails(isShowLoading: Boolean = true)
        /**
         * Because list follows a defaulted parameter and has no default, a call passing only a
         * list must name it; a call with no arguments resolves to the overload above.
         */
        fun httpGetCJVideoDetails(isShowLoading: Boolean = true,list:List<String>,isReuse:Boolean = false)//更新数据

        fun httpGetVideoPlayInfo()
        fun httpGetVideoPlayInfo(isShowLoading: Boolean = true,list:List<String>,isReuse:Boolean = false)//更新数据
        fun httpGetVideoPlayAuth()
        fun httpVideoLink(isLike:Boolean)
        fun httpVideoDelete()
        fun httpVideoShare()
    }
}
