/*
 * Backs the technician's project screens: it reads per-state project counts, loads paged project
 * lists, and deletes, takes off shelf or tops single projects. Each method asks retrofitFactory
 * for the technician service and forwards its arguments, so every call returns null if the factory
 * or service is missing.
 */
package com.torlemex.technician.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.ApiTechService
import com.torlemex.technician.api.ProjectBean
import com.torlemex.technician.api.ProjectStateNumberBean
import com.torlemex.technician.mvp.contract.ServiceContract

import io.reactivex.rxjava3.core.Observable

class ServiceModel : BaseModel(), ServiceContract.Model {

    override fun getProjectStateNumber(techId: Int): Observable<HttpResult<ProjectStateNumberBean>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.getProjectStateNumber(techId)
    }

    override fun getProjectList(techId: Int, state: Int, ps: Int, pn: Int): Observable<HttpPageResult<ProjectBean>>? {
        // A LinkedHashMap keeps insertion order, so the map holds techId, ps and pn, followed by
        // state when present.
        val map = LinkedHashMap<String, Int>()
        map["techId"] = techId
        map["ps"] = ps
        map["pn"] = pn
        // -1 means no state filter
        if (state != -1) {
            // With state 2 the map gains state=2; with -1 the key is absent, so the request
            // carries no state rather than -1.
            map["state"] = state
        }
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.getProjectList(map)
    }

    /**
     * Delete, off-shelf and top all take the same techId and projectId pair and differ only in the
     * endpoint they call.
     */
    override fun deleteProject(techId: Int, projectId: Int): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.deleteProject(techId,projectId)
    }

    override fun offShelfProject(techId: Int, projectId: Int): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.offShelfProject(techId,projectId)
    }

    override fun topProject(techId: Int, projectId: Int): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.topProject(techId,projectId)
    }

}
