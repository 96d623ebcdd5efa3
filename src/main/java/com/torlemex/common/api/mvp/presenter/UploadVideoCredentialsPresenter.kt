/*
 * Requests video upload credentials for the logged-in technician and passes the resulting bean to
 * the view, reading the technician id again on every request.
 */
package com.torlemex.common.api.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.common.api.mvp.contract.UploadVideoCredentialsContract
import com.torlemex.common.api.mvp.model.UploadVideoCredentialsModel

class UploadVideoCredentialsPresenter : BasePresenter<UploadVideoCredentialsContract.View, UploadVideoCredentialsModel>(),
    UploadVideoCredentialsContract.Presenter {

    override fun createModel(): UploadVideoCredentialsModel {
        return UploadVideoCredentialsModel()
    }

    /**
     * Gives -1 when no technician is logged in, which makes the model leave techId out of the
     * request.
     */
    private fun getTechId(): Int {
        return LoginResultHelp.getTech()?.techId ?: -1
    }

    override fun httpGetUploadVideoCredentials(title: String, fileName: String) {
        // No request is made while there is no model.
        mModel?.getUploadVideoCredentials(getTechId(), title, fileName)?.httpResult(mView, mModel) {
            mView?.onGetUploadVideoCredentialsSuccess(it.data)
        }
    }
}
