/*
 * Submits a technician's feedback, with its type, text and attached file paths, to the technician
 * Retrofit service.
 */
package com.torlemex.technician.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.ApiTechService
import com.torlemex.technician.mvp.contract.SuggestContract

import io.reactivex.rxjava3.core.Observable

class SuggestModel: BaseModel(),SuggestContract.Model {
    /**
     * Several files must already be combined into the single filePaths string before this call.
     */
    override fun addSuggest(techId: Int, suggestType: Int, detail: String, filePaths: String): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.addSuggest(techId,suggestType,detail,filePaths)
    }
}
