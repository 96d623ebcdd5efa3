/*
 * Issues the mentor binding requests through the technician service and turns the agree flag into
 * the numeric code the service takes.
 */
package com.torlemex.technician.ui.activity.mentor.mvp

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.ApiTechService
import com.torlemex.technician.api.MentorBindingBean

import io.reactivex.rxjava3.core.Observable

class MentorBindingModel : BaseModel(), MentorBindingContract.Model {

    override fun getMentorBinding(techId: Int): Observable<HttpResult<MentorBindingBean>>? {
        return retrofitFactory
            ?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.getMentorBinding(techId)
    }

    override fun binding(techId: Int, isAgree: Boolean): Observable<HttpResult<Any>>? {
        return retrofitFactory
            ?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.mentorBinding(techId, if (isAgree) 1 else 2)
    }
}
