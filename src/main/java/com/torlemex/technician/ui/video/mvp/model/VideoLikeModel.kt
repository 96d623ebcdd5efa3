/*
 * Toggles a technician's like on a video: isLike true calls postVideoLike and false calls
 * postVideoLikeCancel, both with the same techId and videoId, and the result is null when
 * retrofitFactory is null.
 */
package com.torlemex.technician.ui.video.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.ApiTechService
import com.torlemex.technician.ui.video.mvp.contract.VideoLikeContract
import io.reactivex.rxjava3.core.Observable

class VideoLikeModel : BaseModel(), VideoLikeContract.Model {
    override fun postVideoLike(
        techId: Int,
        videoId: String,
        isLike: Boolean
    ): Observable<HttpResult<Any>>? {
        // These are the same endpoints TechPlayVideoModel reaches through videoLink and
        // videoLinkCancel, chosen here by one flag.
        return if (isLike) {
            retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
                ?.postVideoLike(techId, videoId)
        } else {
            retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
                ?.postVideoLikeCancel(techId, videoId)
        }
    }
}
