/*
 * Loads a technician's wallet data and a second data set named "bord" for the wallet screen. Each
 * call reads the tech id from the view, asks WalletModel for an observable and passes the result
 * data to the view's matching callback.
 */
package com.torlemex.technician.mvp.presenter

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.technician.mvp.contract.WalletContract
import com.torlemex.technician.mvp.model.WalletModel

class WalletPresenter : BasePresenter<WalletContract.View, WalletModel>(), WalletContract.Presenter {

    override fun createModel(): WalletModel {
        return WalletModel()
    }

    override fun getWallet() {
        // Each guard returns silently if the view or model is detached or the model supplies no
        // observable, so no request is made.
        val view = mView ?: return
        val model = mModel ?: return
        val observable = model.getWallet(view.getTechId()) ?: return
        observable.httpResult(mView, mModel) {
            mView?.onGetWalletSuccess(it.data)
        }
    }

    override fun getBord() {
        val view = mView ?: return
        val model = mModel ?: return
        val observable = model.getBord(view.getTechId()) ?: return
        observable.httpResult(mView, mModel) {
            mView?.onGetBordSuccess(it.data)
        }
    }
}
