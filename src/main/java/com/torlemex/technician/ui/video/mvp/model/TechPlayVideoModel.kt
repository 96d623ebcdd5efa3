/*
 * Wraps the technician API calls behind one video's playback screen: details, play info, play
 * auth, like, unlike, share and delete. Every method takes the same techId and videoId pair, gets
 * the service from retrofitFactory and returns that service's Observable unchanged, or null when
 * retrofitFactory is null. The class holds no fields of its own, so the calls can be made in
 * whatever order the caller needs.
 */
package com.torlemex.technician.ui.video.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.ApiTechService
import com.torlemex.technician.api.CJVideoDetailsBean
import com.torlemex.technician.api.VideoPlayInfoBean
import com.torlemex.technician.api.VideoPlayTokenBean
import com.torlemex.technician.ui.video.mvp.contract.TechPlayVideoContract
import io.reactivex.rxjava3.core.Observable

class TechPlayVideoModel : BaseModel(), TechPlayVideoContract.Model {
    override fun getCJVideoDetails(
        techId: Int,
        videoId: String
    ): Observable<HttpResult<CJVideoDetailsBean>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.getCJVideoDetails(techId, videoId)
    }

    override fun getVideoPlayInfo(
        techId: Int,
        videoId: String
    ): Observable<HttpResult<VideoPlayInfoBean>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.getVideoPlayInfo(techId, videoId)
    }

    /**
     * Sends a like for the video through postVideoLike; videoLinkCancel below undoes it through
     * postVideoLikeCancel with the same two ids.
     */
    override fun videoLink(techId: Int, videoId: String): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.postVideoLike(techId, videoId)
    }

    override fun videoLinkCancel(techId: Int, videoId: String): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.postVideoLikeCancel(techId, videoId)
    }

    override fun videoShare(techId: Int, videoId: String): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.postVideoShare(techId, videoId)
    }

    /**
     * Deletion goes through the same techId and videoId pair as the other calls; nothing here
     * checks that the technician owns the video.
     */
    override fun videoDelete(techId: Int, videoId: String): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.postVideoDelete(techId, videoId)
    }

    /**
     * Asks getVideoAuth for a play token for this video, returned as a VideoPlayTokenBean.
     */
    override fun getVideoPlayAuth(
        techId: Int,
        videoId: String
    ): Observable<HttpResult<VideoPlayTokenBean>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.getVideoAuth(techId, videoId)
    }
}
