/*
 * Defines the MVP contract for reading and updating a technician's profile. The View exposes each
 * profile field through a getter and receives results through two callbacks. The Presenter methods
 * take no arguments, and the Model calls take parameters that match those getters one for one.
 * Each Model call returns a nullable Observable wrapping an HttpResult.
 */
package com.torlemex.technician.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.TechInfoBean
import io.reactivex.rxjava3.core.Observable

interface PersonInfoContract {
    interface View : BaseContract.View {
        fun getTechId(): Int
        fun getNickname(): String
        fun getPhotoPath(): String
        fun getProfile(): String
        fun getAddress(): String
        fun getLon(): Double
        fun getLat(): Double
        fun getOrderDistance(): Int
        fun onUpdateTechInfoSuccess()
        fun onGetInfoSuccess(bean: TechInfoBean?)
    }

    interface Model : BaseContract.Model {
        fun updateInfo(
            techId: Int,
            nickname: String,
            photoPath: String,
            profile: String,
            address: String,
            lon: Double,
            lat: Double,
            orderDistance: Int
        ): Observable<HttpResult<Any>>?

        fun getInfo(techId: Int): Observable<HttpResult<TechInfoBean>>?
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun updateInfo()
        fun getInfo()
    }

}
