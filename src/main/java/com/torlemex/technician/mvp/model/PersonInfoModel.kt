/*
 * Reads the technician's TechInfoBean through getTechInfo and sends profile edits through
 * updateInfo, both on the technician service. updateInfo builds a String map in which techId,
 * profile and orderDistance are always present, while the other fields are added only when their
 * text is non-empty. Each call returns null when retrofitFactory or the obtained service is null.
 */
package com.torlemex.technician.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.ApiTechService
import com.torlemex.technician.api.TechInfoBean
import com.torlemex.technician.mvp.contract.PersonInfoContract
import io.reactivex.rxjava3.core.Observable

class PersonInfoModel : BaseModel(), PersonInfoContract.Model {

    override fun getInfo(techId: Int): Observable<HttpResult<TechInfoBean>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.getTechInfo(techId)
    }

    override fun updateInfo(
        techId: Int,
        nickname: String,
        photoPath: String,
        profile: String,
        address: String,
        lon: Double,
        lat: Double,
        orderDistance: Int
    ): Observable<HttpResult<Any>>? {
        val map = HashMap<String, String>()
        map["techId"] = techId.toString()
        // An empty nickname or photoPath is left out of the map rather than sent as an empty
        // string. Note that the key is spelled nickName.
        if (nickname.isNotEmpty()) {
            map["nickName"] = nickname
        }
        if (photoPath.isNotEmpty()) {
            map["photoPath"] = photoPath
        }
        // profile is always sent, even when empty, so passing "" sends an empty profile.
        map["profile"] = profile
        // lon and lat are sent only with a non-empty address. For example, address "" with lon 1.5
        // sends neither the address nor either coordinate.
        if (address.isNotEmpty()) {
            map["address"] = address
            map["lon"] = lon.toString()
            map["lat"] = lat.toString()
        }
        map["orderDistance"] = orderDistance.toString()
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.updateInfo(map)
    }

}
