/*
 * Builds the list, add, update and delete requests for qualification certificate photos against
 * the technician service. Each method obtains the service from retrofitFactory on every call and
 * returns null if either is null. Only the list request returns a paged result, while the other
 * three return HttpResult<Any>.
 */
package com.torlemex.technician.ui.activity.mine.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.ApiTechService
import com.torlemex.technician.api.QualificationCertificateBean
import com.torlemex.technician.ui.activity.mine.mvp.contract.QualificationCertificateContract
import io.reactivex.rxjava3.core.Observable

class QualificationCertificateModel : BaseModel(), QualificationCertificateContract.Model {
    /**
     * Returns HttpPageResult rather than HttpResult, so the caller reads a page of
     * QualificationCertificateBean entries.
     */
    override fun getPhoto(techId: Int): Observable<HttpPageResult<QualificationCertificateBean>>? {
        return this.retrofitFactory
            ?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.getQualificationCertificatePhotoList(techId)
    }

    override fun addPhoto(
        techId: Int,
        type: Int,
        name: String,
        photoUrl: String
    ): Observable<HttpResult<Any>>? {
        return this.retrofitFactory
            ?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.addQualificationCertificatePhoto(techId, type, name, photoUrl)
    }

    /**
     * Replaces the photoUrl of an existing entry chosen by id; unlike addPhoto, it sends no type
     * or name.
     */
    override fun updatePhoto(
        techId: Int,
        id: Int,
        photoUrl: String
    ): Observable<HttpResult<Any>>? {
        return this.retrofitFactory
            ?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.updateQualificationCertificatePhoto(techId, id, photoUrl)
    }

    override fun deletePhoto(
        techId: Int,
        id: Int
    ): Observable<HttpResult<Any>>? {
        return this.retrofitFactory
            ?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.deleteQualificationCertificatePhoto(techId, id)
    }
}
