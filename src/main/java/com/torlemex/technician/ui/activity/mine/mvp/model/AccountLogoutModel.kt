/*
 * Supplies the logout request for the logout presenter by asking the retrofit factory for the
 * public service.
 */
package com.torlemex.technician.ui.activity.mine.mvp.model

import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.ui.activity.mine.mvp.contract.AccountLogoutContract
import io.reactivex.rxjava3.core.Observable

class AccountLogoutModel : BaseModel(), AccountLogoutContract.Model {

    /**
     * Yields null instead of a request when retrofitFactory or the service it returns is null.
     */
    override fun accountLogout(techId: Int): Observable<HttpResult<Any>>? {
        return this.retrofitFactory
            ?.obtainRetrofitPublicService(ApiPublicService::class.java)
            ?.accountLogout(techId)
    }
}
