/*
 * Fetches a page of activities for a technician via the Retrofit activity service taken from the
 * base model's factory.
 */
package com.torlemex.app.activity.ui.list.mvp

import com.torlemex.app.activity.api.ActivityListBean
import com.torlemex.app.activity.api.ApiActivityService
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpPageResult

import io.reactivex.rxjava3.core.Observable

// 获取活动列表Model
class ActivityListModel : BaseModel(), ActivityListContract.Model {
    override fun getActivityList(
        techId: Int,
        pn: Int
    ): Observable<HttpPageResult<ActivityListBean>>? {
        // The result is null when retrofitFactory is null, and callers then send no request.
        return retrofitFactory?.obtainRetrofitActivityService(ApiActivityService::class.java)
            ?.getActivityList(techId, pn)
    }
}
