/*
 * Builds the query map for one page of play-list videos and returns the technician service's
 * observable for that query.
 */
package com.torlemex.technician.ui.video.all.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.common.utils.location.UserCurrentLaLongHelp
import com.torlemex.technician.api.ApiTechService
import com.torlemex.technician.api.ListPlayVideoChildBean
import com.torlemex.technician.ui.video.all.mvp.contract.ListPlayVideoChildContract
import io.reactivex.rxjava3.core.Observable

class ListPlayVideoChildModel:BaseModel(),ListPlayVideoChildContract.Model {

    override fun getListPlayVideoChild(
        techId: Int,
        firstId: Int,
        pn:Int,
        regId: String
    ): Observable<HttpPageResult<ListPlayVideoChildBean>>? {
        // A LinkedHashMap keeps the keys in insertion order; the coordinates are read from
        // UserCurrentLaLongHelp each time this runs.
        val hashMap = LinkedHashMap<String, Any?>()
        hashMap["registrationId"] = regId
        hashMap["lon"] = UserCurrentLaLongHelp.getLongitude()
        hashMap["lat"] = UserCurrentLaLongHelp.getLatitude()
        hashMap["techId"] = techId
        // -100: recommended list, -101: followed list, otherwise a catalog id
        when(firstId){
            -100->{
                println("播放列表推荐")
            }
            -101->{
                println("播放列表关注")
                // For the followed list, the technician's own id is also sent as likeUserId; the
                // recommended case adds no extra key.
                hashMap["likeUserId"] = techId
            }
            else->{
                hashMap["catalogFirstId"] = firstId
            }
        }
        hashMap["pn"] = pn
        // Page size is fixed at 20 whatever the caller wants.
        hashMap["ps"] = 20
        // The safe calls make the result null when retrofitFactory or the service is missing, so
        // callers must handle null.
        return retrofitFactory?.obtainRetrofitTechnicianService(
            ApiTechService::class.java
        )?.getListPlayVideo(hashMap)
    }
}
