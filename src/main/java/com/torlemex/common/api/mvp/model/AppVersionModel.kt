/*
 * Implements the app version model by calling the public API service's version detection endpoint
 * and handing back its Observable of DetectionAppVersionBean.
 */
package com.torlemex.common.api.mvp.model

import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.api.DetectionAppVersionBean
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.common.api.mvp.contract.AppVersionContract

import io.reactivex.rxjava3.core.Observable

class AppVersionModel : BaseModel(), AppVersionContract.Model {

    override fun appVersion(): Observable<HttpResult<DetectionAppVersionBean>>? {
        // The request carries no parameters. The result is null if retrofitFactory returns
        // null.
        return retrofitFactory?.obtainRetrofitPublicService(ApiPublicService::class.java)
            ?.detectionAppVersion()
    }
}
