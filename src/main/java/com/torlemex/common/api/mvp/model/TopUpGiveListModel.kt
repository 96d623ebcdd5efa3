/*
 * Implements the top-up gift list model by calling the public API service's list endpoint.
 */
package com.torlemex.common.api.mvp.model

import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.api.TopUpGiveListBean
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.common.api.mvp.contract.TopUpGiveListContract

import io.reactivex.rxjava3.core.Observable

class TopUpGiveListModel : BaseModel(), TopUpGiveListContract.Model {

    override fun getTopUpGiveList(): Observable<HttpResult<MutableList<TopUpGiveListBean>>>? {
        // Takes no parameters. A null result comes back if retrofitFactory returns null.
        return retrofitFactory?.obtainRetrofitPublicService(ApiPublicService::class.java)
            ?.getTopUpGiveList()
    }
}
