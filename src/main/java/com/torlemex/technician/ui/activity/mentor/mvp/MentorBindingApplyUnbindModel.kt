/*
 * Builds the dismiss request for the unbind screen through the technician service.
 */
package com.torlemex.technician.ui.activity.mentor.mvp

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.ApiTechService

import io.reactivex.rxjava3.core.Observable

class MentorBindingApplyUnbindModel : BaseModel(), MentorBindingApplyUnbindContract.Model {

    override fun dismissMentorBinding(techId: Int, reason: String): Observable<HttpResult<Any>>? {
        // Each safe call yields null if the factory or service is absent, so callers must handle a
        // null Observable.
        return retrofitFactory
            ?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.dismissMentorBinding(techId, reason)
    }
}
