/*
 * Loads and saves a technician's profile. Each method reads its inputs from the attached view,
 * calls the matching model request and hands the response to httpResult, whose block reports back
 * to the view. getInfo also passes the returned data to TechInfoResultHelp.saveResultUser after
 * notifying the view.
 */
package com.torlemex.technician.mvp.presenter

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.technician.api.TechInfoResultHelp
import com.torlemex.technician.mvp.contract.PersonInfoContract
import com.torlemex.technician.mvp.model.PersonInfoModel

class PersonInfoPresenter : BasePresenter<PersonInfoContract.View, PersonInfoModel>(), PersonInfoContract.Presenter {

    override fun createModel(): PersonInfoModel = PersonInfoModel()

    override fun getInfo() {
        // With no view attached, no request is made.
        mView?.let { view ->
            mModel
                ?.getInfo(view.getTechId())
                ?.httpResult(mView, mModel) {
                    // The view receives the data first, and saveResultUser is then called with the
                    // same object.
                    mView?.onGetInfoSuccess(it.data)
                    TechInfoResultHelp.saveResultUser(it.data)
                }
        }
    }

    /**
     * All eight values are read from the view when this is called and sent in one request. Nothing
     * here checks them for blank or missing values.
     */
    override fun updateInfo() {
        mView?.let { view ->
            mModel
                ?.updateInfo(
                    view.getTechId(), view.getNickname(),
                    view.getPhotoPath(), view.getProfile(),
                    view.getAddress(), view.getLon(),
                    view.getLat(), view.getOrderDistance()
                )?.httpResult(mView, mModel) {
                    // 更新工程师信息
                    mView?.onUpdateTechInfoSuccess()
                }
        }
    }

}
