/*
 * Loads one page of a tech's videos by forwarding techId and page number pn to getCJVideoList on
 * the technician Retrofit service.
 */
package com.torlemex.technician.ui.cj.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.technician.api.ApiTechService
import com.torlemex.technician.api.CJVideoListBean
import com.torlemex.technician.ui.cj.mvp.contract.CJVideoListContract
import io.reactivex.rxjava3.core.Observable

/**
 * @Description：视频列表 获取数据
 */
class CJVideoListModel: BaseModel(),CJVideoListContract.Model {
    override fun getCJVideoList(
        techId: Int,
        pn: Int
    ): Observable<HttpPageResult<CJVideoListBean>>? {
        // Yields null if retrofitFactory or the service is missing, and the presenter's safe call
        // then sends no request.
        return retrofitFactory?.obtainRetrofitTechnicianService(
            ApiTechService::class.java)
            ?.getCJVideoList(techId, pn)
    }
}
