/*
 * Forwards the three video operations (summary, play authorisation and deletion) to the technician
 * Retrofit service. Each is a single call that returns the service's Observable unchanged.
 * CJTechPresenter subscribes to these Observables through httpResult.
 */
package com.torlemex.technician.ui.cj.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.ApiTechService
import com.torlemex.technician.api.CJTechVideoSummaryBean
import com.torlemex.technician.api.VideoPlayTokenBean
import com.torlemex.technician.ui.cj.mvp.contract.CJTechContract
import io.reactivex.rxjava3.core.Observable

/**
 * @Description：脚技视频 获取数据
 */
class CJTechModel : BaseModel(), CJTechContract.Model {
    override fun getCJTechVideoSummary(techId: Int): Observable<HttpResult<CJTechVideoSummaryBean>>? {
        // The result is null when retrofitFactory or the obtained service is null, and the same
        // holds for the other two methods.
        return retrofitFactory?.obtainRetrofitTechnicianService(
            ApiTechService::class.java)
            ?.getCJTechVideoSummary(techId)
    }

    override fun getVideoPlayAuth(
        techId: Int,
        videoId: String
    ): Observable<HttpResult<VideoPlayTokenBean>>? {
        // Maps to the service's getVideoAuth, whose name differs from this method's.
        return retrofitFactory?.obtainRetrofitTechnicianService(
            ApiTechService::class.java)
            ?.getVideoAuth(techId, videoId)
    }

    override fun videoDelete(techId: Int, videoId: String): Observable<HttpResult<Any>>? {
        // Goes through postVideoDelete, and the payload is typed Any because the presenter reads
        // only success.
        return retrofitFactory?.obtainRetrofitTechnicianService(
            ApiTechService::class.java)
            ?.postVideoDelete(techId,videoId)
    }
}
