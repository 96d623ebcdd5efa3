/*
 * Builds the catalog-list request by taking the technician service from the base model's retrofit
 * factory and calling its getCatalogList endpoint with the given technician id.
 */
package com.torlemex.technician.api.mvp.model

import com.torlemex.baselib.factory.RetrofitFactoryImp
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.ApiTechService
import com.torlemex.technician.api.CatalogListBean
import com.torlemex.technician.api.mvp.contract.GetCatalogListContract

import io.reactivex.rxjava3.core.Observable

class GetCatalogListModel : BaseModel(), GetCatalogListContract.Model {
    override fun getCatalogList(techId: Int): Observable<HttpResult<List<CatalogListBean>>>? {
        val retrofitFactory: RetrofitFactoryImp? = retrofitFactory
        // If the factory or the service is null, the whole chain yields null and no request is
        // made.
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.getCatalogList(techId)
    }
}
