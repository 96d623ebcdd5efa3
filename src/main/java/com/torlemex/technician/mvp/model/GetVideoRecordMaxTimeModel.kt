/*
 * Fetches the maximum screen-recording duration for a technician through the public Retrofit
 * service.
 */
package com.torlemex.technician.mvp.model

import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.mvp.contract.GetVideoRecordMaxTimeContract

import io.reactivex.rxjava3.core.Observable

/**
 * @description:录屏最大时长
 **/
class GetVideoRecordMaxTimeModel : BaseModel(), GetVideoRecordMaxTimeContract.Model {
    override fun getVideoRecordMaxTime(techId: Int): Observable<HttpResult<Int>>? {
        // Yields null instead of a request when the factory is null, so callers must handle a
        // missing Observable.
        return retrofitFactory?.obtainRetrofitPublicService(ApiPublicService::class.java)
            ?.getVideoRecordMaxTime(techId)
    }
}
