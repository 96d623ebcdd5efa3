/*
 * Presenter for three city lists (hot, selectable and full). Each list is fetched through the
 * model with the current tech id and passed to its own view callback.
 */
package com.torlemex.common.api.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.common.api.mvp.contract.CityContract
import com.torlemex.common.api.mvp.model.CityModel

/** 城市相关请求 */
class CityPresenter : BasePresenter<CityContract.View, CityModel>(), CityContract.Presenter {

    override fun createModel(): CityModel = CityModel()

    override fun httpGetHotCityList() {
        mModel?.getHotCityList(id)?.httpResult(mView, mModel) {
            mView?.onGetHotCityListSuccess(it.data)
        }
    }

    override fun httpGetChooseCityList() {
        mModel?.getChooseCityList(id)?.httpResult(mView, mModel) {
            mView?.onGetChooseCityListSuccess(it.data)
        }
    }

    override fun httpGetCityList() {
        mModel?.getCityList(id)?.httpResult(mView, mModel) {
            mView?.onGetCityListSuccess(it.data)
        }
    }

    /**
     * Read again on each call and -1 when no tech is logged in; the three requests are still sent
     * in that case.
     */
    private val id get() = LoginResultHelp.getTech()?.techId ?: -1

}
