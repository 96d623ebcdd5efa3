/*
 * Loads a technician's review summary and paged review lists, where a list can be filtered by
 * picture presence and by score. Both calls go through the technician Retrofit service and return
 * null if the factory or service is missing.
 */
package com.torlemex.technician.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.ApiTechService
import com.torlemex.technician.api.CommentTotalBean
import com.torlemex.technician.api.UserEvaluateBean
import com.torlemex.technician.mvp.contract.UserEvaluationContract

import io.reactivex.rxjava3.core.Observable

class UserEvaluationModel : BaseModel(), UserEvaluationContract.Model {
    override fun getCommentTotal(techId: Int): Observable<HttpResult<CommentTotalBean>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.getCommentTotal(techId)
    }

    override fun getEvaluateList(techId: Int, hasPic: Int, score: Int,ps: Int, pn: Int)
            : Observable<HttpPageResult<UserEvaluateBean>>? {
        // Every value is converted to a string so that each entry fits the String-to-String map
        // handed to getUserEvaluationList.
        val map = HashMap<String, String>()
        map["techId"] = techId.toString()
        // negative values mean the filter is not applied
        if (hasPic>-1){
            map["hasPic"] = hasPic.toString()
        }
        if (score>-1){
            // For example, hasPic -1 and score 5 give techId, score=5, ps and pn with no hasPic
            // key; 0 still counts as a filter, since any value above -1 passes.
            map["score"] = score.toString()
        }
        map["ps"] = ps.toString()
        map["pn"] = pn.toString()
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.getUserEvaluationList(map)
    }
}
