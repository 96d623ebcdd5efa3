/*
 * Fetches one page of comments for a tech id by calling getCJTechCommentList on the technician
 * Retrofit service.
 */
package com.torlemex.technician.ui.cj.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.technician.api.ApiTechService
import com.torlemex.technician.api.CJTechCommentListBean
import com.torlemex.technician.ui.cj.mvp.contract.CJTechCommentContract
import io.reactivex.rxjava3.core.Observable

/**
 * @Description：脚技评论列表 获取数据
 */
class CJTechCommentModel :BaseModel(), CJTechCommentContract.Model {
    override fun getCJTechCommentList(
        techId: Int,
        pn: Int
    ): Observable<HttpPageResult<CJTechCommentListBean>>? {
        // Returns null instead of throwing when retrofitFactory or the obtained service is null,
        // so callers must use safe calls on the result.
        return retrofitFactory?.obtainRetrofitTechnicianService(
            ApiTechService::class.java)
            ?.getCJTechCommentList(techId, pn)
    }
}
