/*
 * Records a share of a video by passing techId and videoId to the API service's postVideoShare and
 * returning its Observable, or null when retrofitFactory is null.
 */
package com.torlemex.technician.ui.video.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.ApiTechService
import com.torlemex.technician.ui.video.mvp.contract.VideoShareContract
import io.reactivex.rxjava3.core.Observable

class VideoShareModel : BaseModel(), VideoShareContract.Model {
    override fun postVideoShare(techId: Int, videoId: String): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.postVideoShare(techId, videoId)
    }
}
