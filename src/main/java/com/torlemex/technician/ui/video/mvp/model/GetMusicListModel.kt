/*
 * Fetches one page of a technician's music list by passing the technician id and page number to
 * the API service and returning its Observable.
 */
package com.torlemex.technician.ui.video.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.technician.api.ApiTechService
import com.torlemex.technician.api.MusicListBean
import com.torlemex.technician.ui.video.mvp.contract.GetMusicListContract
import io.reactivex.rxjava3.core.Observable

class GetMusicListModel : BaseModel(), GetMusicListContract.Model {
    override fun getMusicList(techId: Int, page: Int): Observable<HttpPageResult<MusicListBean>>? {
        // Both calls use the safe-call operator, so a null retrofitFactory gives null rather than
        // a request.
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.getMusicList(techId, page);
    }
}
