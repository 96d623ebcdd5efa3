/*
 * Sends a logout request with the stored tech id and the view's registration id, then calls
 * onLogoutSuccess from the httpResult block; isShowLoading is passed straight to httpResult.
 */
package com.torlemex.common.api.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.common.api.mvp.contract.LogoutContract
import com.torlemex.common.api.mvp.model.LogoutModel

class LogoutPresenter : BasePresenter<LogoutContract.View, LogoutModel>(),
    LogoutContract.Presenter {

    override fun createModel(): LogoutModel = LogoutModel()

    override fun httpLogout(isShowLoading : Boolean) {
        val view = mView ?: return
        mModel?.logout(techId, view.getRegistrationId())
            ?.httpResult(mView, mModel, isShowLoading){
                mView?.onLogoutSuccess()
            }
    }

    /**
     * Falls back to -1 when LoginResultHelp has no stored tech, so the request is still sent.
     */
    private val techId : Int
        get() = LoginResultHelp.getTech()?.techId ?: -1
}
