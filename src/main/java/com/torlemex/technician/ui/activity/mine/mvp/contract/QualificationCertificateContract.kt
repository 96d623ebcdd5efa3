/*
 * Declares listing, adding, replacing and deleting qualification certificate photos. The list call
 * returns a paged result that is handed to onGetPhotoListSuccess, while add, update and delete
 * report only success. None of the Presenter calls take the technician id that every Model call
 * needs.
 */
package com.torlemex.technician.ui.activity.mine.mvp.contract

import androidx.annotation.IntRange
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.QualificationCertificateBean
import io.reactivex.rxjava3.core.Observable

/**
 * <p>文件描述：资质证件契约类<p>
 */
interface QualificationCertificateContract {
    interface Model : BaseContract.Model {
        fun getPhoto(techId: Int): Observable<HttpPageResult<QualificationCertificateBean>>?
        fun addPhoto(techId: Int, type: Int, name: String, photoUrl: String): Observable<HttpResult<Any>>?
        fun updatePhoto(techId: Int, id: Int, photoUrl: String): Observable<HttpResult<Any>>?
        fun deletePhoto(techId: Int, id: Int): Observable<HttpResult<Any>>?
    }

    interface View : BaseContract.View {
        fun onGetPhotoListSuccess(list: MutableList<QualificationCertificateBean>?)
        fun onAddPhotoSuccess()
        fun onUpdatePhotoSuccess()
        fun onDeletePhotoSuccess()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetPhoto()
        /**
         * The 1 to 3 range on type is a lint annotation and is not enforced when the method runs.
         */
        fun httpAddPhoto(@IntRange(from = 1, to = 3) type: Int, name: String, photoUrl: String)
        fun httpUpdatePhoto(photoId: Int, photoUrl: String)
        fun httpDeletePhoto(photoId: Int)
    }
}
