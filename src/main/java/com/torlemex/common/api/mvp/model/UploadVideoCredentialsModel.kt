/*
 * Puts the credential request fields into a map and sends it through the public API service,
 * returning null when no retrofit factory is available.
 */
package com.torlemex.common.api.mvp.model

import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.api.UploadVideoCredentialsBean
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.common.api.mvp.contract.UploadVideoCredentialsContract
import io.reactivex.rxjava3.core.Observable

class UploadVideoCredentialsModel : BaseModel(), UploadVideoCredentialsContract.Model {
    override fun getUploadVideoCredentials(
        techId: Int,
        title: String,
        fileName: String,
    ): Observable<HttpResult<UploadVideoCredentialsBean>>? {
        val map = mutableMapOf<String, Any>().apply {
            // -1 marks a missing technician, so the key is left out: techId -1 with title "a"
            // gives a map with only title and fileName.
            if (techId != -1) {
                put("techId", techId)
            }
            put("title", title)
            put("fileName", fileName)
        }

        return retrofitFactory
            ?.obtainRetrofitPublicService(ApiPublicService::class.java)
            ?.getUploadVideoCredentials(map)
    }
}
