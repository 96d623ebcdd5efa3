/*
 * Syncs biometric settings with the server. httpGetBiometricState loads the stored state into the
 * view, and httpUpdateBiometricState sends the view's current fingerprint and face values. Both
 * skip the request when no technician id is found and pass isShowLoading on to httpResult.
 */
package com.torlemex.technician.ui.activity.mine.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.technician.ui.activity.mine.mvp.contract.BiometricContract
import com.torlemex.technician.ui.activity.mine.mvp.model.BiometricModel

class BiometricPresenter : BasePresenter<BiometricContract.View, BiometricModel>(), BiometricContract.Presenter {

    override fun createModel(): BiometricModel {
        return BiometricModel()
    }

    private fun getTechId(): Int {
        return (LoginResultHelp.getTech()?.techId ?: -1)
    }

    override fun httpUpdateBiometricState(isShowLoading: Boolean) {
        if (getTechId() == -1) {
            return
        }
        // The view must be attached, since the fingerprint and face values are read from it as
        // run's receiver; with no view nothing is sent.
        this.mView?.run {
            this@BiometricPresenter.mModel?.updateBiometricState(
                getTechId(),
                getFingerprintState(),
                getPeopleFaceState()
            )?.httpResult(this@BiometricPresenter.mView, this@BiometricPresenter.mModel,
                isShowLoading
            ) {
                this@BiometricPresenter.mView?.onUpdateBiometricStateSuccess()
            }
        }
    }

    override fun httpGetBiometricState(isShowLoading: Boolean) {
        if (getTechId() == -1) {
            return
        }
        // Unlike the update, this needs no values from the view, so the request is built even when
        // mView is null.
        this.mModel?.getBiometricState(getTechId())?.httpResult(this.mView, this.mModel, isShowLoading) {
            this@BiometricPresenter.mView?.onGetBiometricState(it.data)
        }
    }
}
