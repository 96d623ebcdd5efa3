/*
 * Fetches one project's details by passing the technician and project ids straight to the
 * technician Retrofit service and returning its Observable.
 */
package com.torlemex.technician.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.ApiTechService
import com.torlemex.technician.api.ProjectDetailBean
import com.torlemex.technician.mvp.contract.ProjectDetailsContract

import io.reactivex.rxjava3.core.Observable

class ProjectDetailsModel:BaseModel(),ProjectDetailsContract.Model {
    /**
     * The result is null, not an Observable, when retrofitFactory or the service it yields is
     * null.
     */
    override fun getProjectDetail(techId: Int, projectId: Int): Observable<HttpResult<ProjectDetailBean>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.getProjectDetail(techId,projectId)
    }
}
