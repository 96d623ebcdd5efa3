/*
 * Lists, adds, updates and deletes a technician's photos through ApiTechService. Unlike the other
 * models here, it obtains the service with obtainRetrofitPublicService rather than
 * obtainRetrofitTechnicianService. Each call returns null when retrofitFactory or the obtained
 * service is null.
 */
package com.torlemex.technician.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.ApiTechService
import com.torlemex.technician.api.PhotoListBean
import com.torlemex.technician.mvp.contract.MyPhotoContract
import io.reactivex.rxjava3.core.Observable

class MyPhotoModel : BaseModel(), MyPhotoContract.Model {

    override fun getPhotoList(techId: Int): Observable<HttpResult<ArrayList<PhotoListBean>>>? {
        return retrofitFactory?.obtainRetrofitPublicService(ApiTechService::class.java)?.getPhotoList(techId)
    }

    override fun addPhoto(techId: Int, photoPath: String): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitPublicService(ApiTechService::class.java)?.addPhoto(techId, photoPath)
    }

    /**
     * The arguments are reordered for the service: photoId goes before photoPath, so this
     * signature's order does not match the order used by updatePhoto.
     */
    override fun updatePhoto(techId: Int, photoPath: String, photoId: Int, isHead: Int): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitPublicService(ApiTechService::class.java)?.updatePhoto(techId, photoId, photoPath, isHead)
    }

    override fun deletePhoto(techId: Int, photoId: Int): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitPublicService(ApiTechService::class.java)?.deletePhoto(techId, photoId)
    }

}
