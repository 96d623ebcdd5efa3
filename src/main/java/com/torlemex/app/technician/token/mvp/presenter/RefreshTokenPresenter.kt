/*
 * Runs the token refresh: it takes the logged-in technician's id, gets the token and registration
 * id from the attached view, asks the model for the request, and forwards the result to the view
 * without a loading indicator.
 */
package com.torlemex.app.technician.token.mvp.presenter

import com.torlemex.app.technician.token.mvp.contract.RefreshTokenContract
import com.torlemex.app.technician.token.mvp.model.RefreshTokenModel
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter

/**
 * @describe 刷新Token
 */
class RefreshTokenPresenter : BasePresenter<RefreshTokenContract.View, RefreshTokenModel>(),
    RefreshTokenContract.Presenter {

    override fun createModel(): RefreshTokenModel = RefreshTokenModel()

    private val techId: Int
        get() {
            // Falls back to -1 when no technician is logged in, and the model then leaves techId
            // out.
            return LoginResultHelp.getTech()?.techId ?: -1
        }

    override fun httpRefreshToken() {
        // With no attached view, nothing is sent.
        mView?.let { view ->
            val flowable = mModel?.refreshToken(techId, view.getToken(), view.getRegistrationId())
            // A null Observable means the service could not be obtained, so no request runs and no
            // callback fires.
            if (flowable != null) {
                flowable.httpResult(mView, mModel, isShowLoading = false) {
                    mView?.onRefreshTokenSuccess(it)
                }
            }
        }
    }
}
