/*
 * Builds the refresh-token request body as an insertion-ordered map and sends it through
 * ApiPublicService, which it gets from the shared retrofit factory.
 */
package com.torlemex.app.technician.token.mvp.model

import com.torlemex.app.technician.token.mvp.contract.RefreshTokenContract
import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

/**
 * @describe 刷新Token
 */
class RefreshTokenModel : BaseModel(), RefreshTokenContract.Model {

    override fun refreshToken(techId: Int, token: String, registrationId: String): Observable<HttpResult<String>>? {
        val map = LinkedHashMap<String, Any>()
        // A techId of -1 means no technician is logged in, so the key is left out of the body.
        if (techId != -1) {
            map["techId"] = techId
        }
        map["token"] = token
        map["registrationId"] = registrationId
        // Yields null when no factory is available, so callers must check before subscribing.
        val service = retrofitFactory?.obtainRetrofitPublicService(ApiPublicService::class.java)
        return service?.refreshToken(map)
    }

}
