/*
 * Implements the push refresh model by building a parameter map of tech id, device brand and
 * model, and old and new registration ids, then sending it to the public API service.
 */
package com.torlemex.common.api.mvp.model

import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.baselib.push.RegistrationUtil
import com.torlemex.common.api.mvp.contract.RefreshPushContract

import io.reactivex.rxjava3.core.Observable

class RefreshPushModel : BaseModel(), RefreshPushContract.Model {

    override fun refreshPush(
        techId: Int,
        oldPushId: String,
        newPushId: String,
    ): Observable<HttpResult<Any>>? {
        val map = LinkedHashMap<String, Any>()
        // A techId of -1 leaves the key out of the request.
        if (techId != -1) {
            map["techId"] = techId
        }
        // The ?: fallback sends an empty string whether RegistrationUtil.instance() or its field
        // is null, so both device keys are always present.
        map["mobileBrand"] = RegistrationUtil.instance()?.manufacturer ?: ""
        map["mobileModel"] = RegistrationUtil.instance()?.model ?: ""
        map["oldRegId"] = oldPushId
        map["newRegId"] = newPushId
        return retrofitFactory?.obtainRetrofitPublicService(ApiPublicService::class.java)
            ?.refreshPushId(map)
    }
}
