/*
 * Builds the class-list request through the public API service, keyed by the id of the logged-in
 * technician.
 */
package com.torlemex.common.api.mvp.model

import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.api.ClassListBean
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.common.api.mvp.contract.ClassListContract
import io.reactivex.rxjava3.core.Observable

class ClassListModel : BaseModel(), ClassListContract.Model {
    override fun getClassList(): Observable<HttpResult<List<ClassListBean>>>? {
        // Returns null when there is no retrofit factory, and sends -1 as the id when no
        // technician is logged in.
        return retrofitFactory
            ?.obtainRetrofitPublicService(ApiPublicService::class.java)
            ?.getClassList(LoginResultHelp.getTech()?.techId ?: -1)
    }
}
