/*
 * Presenter that checks a phone number through the model and reports the server's integer answer
 * to the view.
 */
package com.torlemex.common.api.mvp.presenter

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.common.api.mvp.contract.CheckPhoneContract
import com.torlemex.common.api.mvp.model.CheckPhoneModel

class CheckPhonePresenter : BasePresenter<CheckPhoneContract.View, CheckPhoneModel>(), CheckPhoneContract.Presenter {

    override fun createModel(): CheckPhoneModel {
        return CheckPhoneModel()
    }

    override fun httpCheckPhone(phone: String) {
        mModel?.checkPhone(phone)?.httpResult(mView, mModel) {
            // Null data is reported as -1, so the view always receives an Int.
            mView?.onCheckPhoneSuccess(it.data ?: -1)
        }
    }
}
