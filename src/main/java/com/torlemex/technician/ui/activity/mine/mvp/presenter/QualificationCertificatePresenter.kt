/*
 * Loads, adds, updates and deletes the logged-in technician's qualification certificate photos.
 * Each method first reads techId and returns at once if it is -1; otherwise it asks the model for
 * the request and passes it through httpResult, which delivers the result to the view. The list
 * fetch uses httpResult's default arguments. Add, update and delete pass false as a third argument
 * and call hideLoading themselves before reporting success.
 */
package com.torlemex.technician.ui.activity.mine.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.technician.ui.activity.mine.mvp.contract.QualificationCertificateContract
import com.torlemex.technician.ui.activity.mine.mvp.model.QualificationCertificateModel

class QualificationCertificatePresenter : BasePresenter<QualificationCertificateContract.View, QualificationCertificateModel>(), QualificationCertificateContract.Presenter {
    override fun createModel(): QualificationCertificateModel {
        return QualificationCertificateModel()
    }

    override fun httpGetPhoto() {
        // techId is read again from LoginResultHelp on every access, so a logout between calls
        // makes later requests return silently with no view callback at all.
        if (techId==-1)
            return
        mModel?.getPhoto(techId)?.httpResult(mView,mModel){
            mView?.onGetPhotoListSuccess(it.data)
        }
    }

    override fun httpAddPhoto(type: Int, name: String, photoUrl: String) {
        if (techId==-1)
            return
        mModel?.addPhoto(techId,type,name,photoUrl)?.httpResult(mView,mModel,false){
            mView?.hideLoading()
            mView?.onAddPhotoSuccess()
        }
    }

    override fun httpUpdatePhoto(photoId: Int, photoUrl: String) {
        if (techId==-1)
            return
        mModel?.updatePhoto(techId,photoId,photoUrl)?.httpResult(mView,mModel,false){
            mView?.hideLoading()
            mView?.onUpdatePhotoSuccess()
        }
    }

    override fun httpDeletePhoto(photoId: Int) {
        if (techId==-1)
            return
        mModel?.deletePhoto(techId,photoId)?.httpResult(mView,mModel,false){
            mView?.hideLoading()
            mView?.onDeletePhotoSuccess()
        }
    }


    // -1 when no technician is logged in
    private val techId: Int
        get() = LoginResultHelp.getTech()?.techId ?: -1
}
