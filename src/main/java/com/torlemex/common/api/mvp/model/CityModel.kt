/*
 * Implements the city model with three requests for hot cities, selectable cities and the full
 * city list. Each wraps the given id in a one-key map and returns the public API service's
 * Observable, or null when retrofitFactory returns null.
 */
package com.torlemex.common.api.mvp.model

import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.api.ChooseCityBean
import com.torlemex.baselib.api.CityListBean
import com.torlemex.baselib.api.HotCityBean
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.common.api.mvp.contract.CityContract

import io.reactivex.rxjava3.core.Observable

class CityModel : BaseModel(), CityContract.Model {

    override fun getHotCityList(id: Int): Observable<HttpResult<MutableList<HotCityBean>>>? {
        // The map holds only Int values, and the id parameter is sent under the key "techId".
        val map = LinkedHashMap<String, Int>()
        map["techId"] = id
        return retrofitFactory?.obtainRetrofitPublicService(ApiPublicService::class.java)
            ?.getHotCityList(map)
    }

    override fun getChooseCityList(id: Int): Observable<HttpResult<MutableList<ChooseCityBean>>>? {
        // This is the same shape as getHotCityList, and only the service method differs.
        val map = LinkedHashMap<String, Int>()
        map["techId"] = id
        return retrofitFactory?.obtainRetrofitPublicService(ApiPublicService::class.java)
            ?.getChooseCityList(map)
    }

    /**
     * Same one-key map again. Null is returned if retrofitFactory returns null.
     */
    override fun getCityList(id: Int): Observable<HttpResult<MutableList<CityListBean>>>? {
        val map = LinkedHashMap<String, Int>()
        map["techId"] = id
        return retrofitFactory?.obtainRetrofitPublicService(ApiPublicService::class.java)
            ?.getCityList(map)
    }
}
