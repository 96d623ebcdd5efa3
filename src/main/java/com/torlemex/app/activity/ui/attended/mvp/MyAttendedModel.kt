/*
 * Builds both activity requests by obtaining ApiActivityService from the inherited retrofitFactory
 * and passing every argument straight through unchanged.
 */
package com.torlemex.app.activity.ui.attended.mvp

import com.torlemex.app.activity.api.ApiActivityService
import com.torlemex.app.activity.api.MyAttendedBean
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

class MyAttendedModel : BaseModel(), MyAttendedContract.Model {
    override fun getMyAttendedList(
        techId: Int,
        type: Int,
        pn: Int
    ): Observable<HttpPageResult<MyAttendedBean>>? {
        // Yields null rather than an Observable when retrofitFactory or the obtained service is
        // null, so callers must use safe calls.
        return retrofitFactory?.obtainRetrofitActivityService(ApiActivityService::class.java)
            ?.getMyAttendedList(techId, type, pn)
    }

    override fun exitActivity(
        techId: Int,
        activityId: Int,
        projectId: Int,
        reason:String
    ): Observable<HttpResult<Any>>? {
        // Has the same null behaviour, and techId comes from the caller rather than from this
        // class.
        return retrofitFactory?.obtainRetrofitActivityService(ApiActivityService::class.java)
            ?.exitActivity(techId, activityId, projectId, reason)
    }



}
