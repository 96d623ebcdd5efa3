/*
 * Fetches a technician's wallet data and a separate integer value through the technician Retrofit
 * service, both keyed only by the technician id.
 */
package com.torlemex.technician.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.ApiTechService
import com.torlemex.technician.api.WalletBean
import com.torlemex.technician.mvp.contract.WalletContract

import io.reactivex.rxjava3.core.Observable

class WalletModel: BaseModel(),WalletContract.Model {
    override fun getWallet(techId: Int): Observable<HttpResult<WalletBean>>? = retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
        ?.getWallet(techId)

    /**
     * The result is a bare Int wrapped in HttpResult, or null if the factory or service is
     * missing.
     */
    override fun getBord(techId: Int): Observable<HttpResult<Int>>? = retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
        ?.getBord(techId)

}
