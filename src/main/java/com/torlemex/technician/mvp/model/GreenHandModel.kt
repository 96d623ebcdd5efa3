/*
 * Requests the StudyFinishStepBean for a techId through getStudyFinishStep on the technician
 * service and returns that Observable. The result is null when retrofitFactory or the obtained
 * service is null.
 */
package com.torlemex.technician.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.ApiTechService
import com.torlemex.technician.api.StudyFinishStepBean
import com.torlemex.technician.mvp.contract.GreenHandContract
import io.reactivex.rxjava3.core.Observable

class GreenHandModel : BaseModel(), GreenHandContract.Model {

    override fun getStudyFinishStep(techId: Int): Observable<HttpResult<StudyFinishStepBean>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.getStudyFinishStep(techId)
    }

}
