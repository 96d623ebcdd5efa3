/*
 * Builds the fields for publishing a video into one map and sends it through the technician API
 * service, returning the resulting Observable, or null when retrofitFactory is null.
 */
package com.torlemex.technician.ui.video.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.ApiTechService
import com.torlemex.technician.ui.video.mvp.contract.ReleaseVideoContract
import io.reactivex.rxjava3.core.Observable

class ReleaseVideoModel : BaseModel(), ReleaseVideoContract.Model {

    override fun releaseVideo(
        techId: Int,
        videoId: String,
        firstId: Int,
        firstName: String,
        secondId: Int,
        secondName: String,
        address: String,
        lon: Double,
        lat: Double,
        des: String,
        musicName: String,
        videoHttpThumbnailPath: String
    ): Observable<HttpResult<Any>>? {
        // The keys are the server field names: the first and second catalog ids and names go out
        // under a catalogFirst or catalogSecond prefix, and lon and lat are sent as Doubles.
        val params = mutableMapOf<String, Any>().apply {
            put("techId", techId)
            put("videoId", videoId)
            put("catalogFirstId", firstId)
            put("catalogFirstName", firstName)
            put("catalogSecondId", secondId)
            put("catalogSecondName", secondName)
            put("address", address)        // 选中位置
            put("lon", lon)// 经度
            put("lat", lat)// 纬度
            put("description", des)        // 编辑文字内容
            // An empty musicName leaves the selectedMusicName key out of the request entirely
            // rather than sending an empty value.
            if (musicName.isNotEmpty()) {
                put("selectedMusicName", musicName)        // 选择音乐
            }
            put("photoUrl", videoHttpThumbnailPath)        // 封面路径
        }

        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.releaseVideo(params)
    }
}
