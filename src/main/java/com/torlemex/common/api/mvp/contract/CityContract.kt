/*
 * Declares three city list requests: hot cities, choosable cities and the full list. Each has a
 * Model method taking an Int id, a Presenter trigger without arguments, and a View callback whose
 * list may be null.
 */
package com.torlemex.common.api.mvp.contract

import com.torlemex.baselib.api.ChooseCityBean
import com.torlemex.baselib.api.CityListBean
import com.torlemex.baselib.api.HotCityBean
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

/** 城市：热门城市、全部城市、区域 */
interface CityContract {
    interface View : BaseContract.View {
        fun onGetHotCityListSuccess(cityList: MutableList<HotCityBean>?)
        fun onGetChooseCityListSuccess(cityList: MutableList<ChooseCityBean>?)
        fun onGetCityListSuccess(cityList: MutableList<CityListBean>?)
    }

    interface Model : BaseContract.Model {
        fun getHotCityList(id: Int): Observable<HttpResult<MutableList<HotCityBean>>>?
        fun getChooseCityList(id: Int): Observable<HttpResult<MutableList<ChooseCityBean>>>?
        fun getCityList(id: Int): Observable<HttpResult<MutableList<CityListBean>>>?
    }

    /**
     * These triggers take no id, unlike the Model calls they pair with.
     */
    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetHotCityList()
        fun httpGetChooseCityList()
        fun httpGetCityList()
    }
}
