/*
 * MVP contract for the technician's photos: fetching the list, adding by path, updating the path
 * and isHead flag by photoId, and deleting by photoId. The View supplies techId, so every
 * Presenter method omits it while each Model call requires it.
 */
package com.torlemex.technician.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.PhotoListBean
import io.reactivex.rxjava3.core.Observable

interface MyPhotoContract {
    interface View : BaseContract.View {

        fun getTechId(): Int

        fun onDeletePhotoSuccess()

        /**
         * The add and update callbacks receive a nullable Int code, while delete reports success
         * with no value.
         */
        fun onUpdatePhotoSuccess(code: Int?)

        fun onAddPhotoSuccess(code: Int?)

        fun onGetPhotoListSuccess(photoList: ArrayList<PhotoListBean>?)

    }

    interface Model : BaseContract.Model {

        fun getPhotoList(techId: Int): Observable<HttpResult<ArrayList<PhotoListBean>>>?

        fun addPhoto(techId: Int, photoPath: String): Observable<HttpResult<Any>>?

        fun updatePhoto(techId: Int, photoPath: String, photoId: Int, isHead: Int): Observable<HttpResult<Any>>?

        fun deletePhoto(techId: Int, photoId: Int): Observable<HttpResult<Any>>?

    }

    interface Presenter : BaseContract.Presenter<View> {

        fun getPhotoList()

        fun addPhoto(photoPath: String)

        fun updatePhoto(photoPath: String, photoId: Int, isHead: Int)

        fun deletePhoto(photoId: Int)

    }
}
