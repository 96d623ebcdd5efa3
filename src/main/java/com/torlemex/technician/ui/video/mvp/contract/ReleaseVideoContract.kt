/*
 * Declares the release-video flow: httpReleaseVideo takes no arguments, so every field of the new
 * post comes from the View getters, and success is reported through onReleaseVideoSuccess.
 */
package com.torlemex.technician.ui.video.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface ReleaseVideoContract{
    interface Model : BaseContract.Model {
        /**
         * Each argument after techId matches one View getter, in the same order, so adding a field
         * means changing the View, this signature and whatever passes them on.
         */
        fun releaseVideo(
            techId: Int,
            videoId: String,
            firstId: Int,
            firstName: String,
            secondId: Int,
            secondName: String,
            address: String,
            lon: Double,
            lat: Double,
            des: String,
            musicName: String,
            videoHttpThumbnailPath: String
        ): Observable<HttpResult<Any>>?
    }

    interface View : BaseContract.View {
        fun getVideoId(): String
        fun getCatalogFirstId(): Int
        fun getCatalogFirstName(): String
        fun getCatalogSecondId(): Int
        fun getCatalogSecondName(): String
        fun getAddress(): String
        fun getAddressLon(): Double
        fun getAddressLat(): Double
        fun getDescription(): String
        fun getSelectMusicName(): String
        fun getVideoHttpThumbnailPath(): String
        fun onReleaseVideoSuccess()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpReleaseVideo()
    }
}
