package com.torlemex.app.activity.ui.sign.mvp

import com.torlemex.app.activity.api.ApiActivityService
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

class SignUpModel : BaseModel(), SignUpContract.Model {
    override fun applySignUpActivity(
        techId: Int,
        activityId: Int,
        catalogFirstId: Int,
        projectIds: String
    ): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitActivityService(ApiActivityService::class.java)
            ?.applySignUpActivity(techId, activityId, catalogFirstId, projectIds)
    }
}
