/*
 * Implements the activity model by forwarding the tech id, and the activity code where needed, to
 * the public API service.
 */
package com.torlemex.common.api.mvp.model

import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.api.GetActivityOpenBean
import com.torlemex.baselib.api.PrefectureOrSubsidyBean
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.common.api.mvp.contract.GetActivityOpenContract

import io.reactivex.rxjava3.core.Observable

class GetActivityOpenModel : BaseModel(), GetActivityOpenContract.Model {

    override fun getActivityOpen(
        techId: Int,
        code: String,
    ): Observable<HttpResult<GetActivityOpenBean>>? {
        // Named arguments pass techId and code as separate parameters rather than in a map, and
        // the result is null if retrofitFactory returns null.
        return retrofitFactory?.obtainRetrofitPublicService(ApiPublicService::class.java)
            ?.getActivityOpen(
                techId = techId,
                code = code,
            )
    }

    /**
     * Only the tech id is sent here, with no activity code.
     */
    override fun getActivityPrefectureOrSubsidy(techId: Int): Observable<HttpResult<PrefectureOrSubsidyBean>>? {
        return retrofitFactory?.obtainRetrofitPublicService(ApiPublicService::class.java)
            ?.getPrefectureOrSubsidy(techId = techId)
    }

}
