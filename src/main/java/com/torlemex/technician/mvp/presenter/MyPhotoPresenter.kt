/*
 * Lists, adds, deletes and updates the technician's photos through a MyPhotoModel, and skips each
 * call when no view is attached. Only a successful update also posts an UpdateInfoSuccess with the
 * new photo path on the default EventBus. Adds and deletes report only to this view.
 */
package com.torlemex.technician.mvp.presenter

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.technician.bus.UpdateInfoSuccess
import com.torlemex.technician.mvp.contract.MyPhotoContract
import com.torlemex.technician.mvp.model.MyPhotoModel
import org.greenrobot.eventbus.EventBus

class MyPhotoPresenter : BasePresenter<MyPhotoContract.View, MyPhotoModel>(),
    MyPhotoContract.Presenter {
    override fun createModel(): MyPhotoModel {
        return MyPhotoModel()
    }

    override fun getPhotoList() {
        mView?.run {
            mModel?.getPhotoList(getTechId())?.httpResult(mView, mModel) {
                mView?.onGetPhotoListSuccess(it.data)
            }
        }
    }

    override fun addPhoto(photoPath: String) {
        mView?.run {
            mModel?.addPhoto(getTechId(), photoPath)?.httpResult(mView, mModel) {
                // The view gets the response code rather than data.
                mView?.onAddPhotoSuccess(it.code)
            }
        }
    }

    override fun deletePhoto(photoId: Int) {
        mView?.run {
            mModel?.deletePhoto(getTechId(), photoId)?.httpResult(mView, mModel) {
                mView?.onDeletePhotoSuccess()
            }
        }
    }

    override fun updatePhoto(photoPath: String, photoId: Int, isHead: Int) {
        mView?.run {
            mModel?.updatePhoto(getTechId(),photoPath,photoId,isHead)?.httpResult(mView,mModel){
                mView?.onUpdatePhotoSuccess(it.code)
                // Posted inside the same callback that reports success, after the view has been
                // told.
                EventBus.getDefault().post(UpdateInfoSuccess(photoPath))
            }
        }
    }

}
