/*
 * Presenter that asks the server for the app version through the model and passes the returned
 * data, which may be null, to the view.
 */
package com.torlemex.common.api.mvp.presenter

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.common.api.mvp.contract.AppVersionContract
import com.torlemex.common.api.mvp.model.AppVersionModel

/** 服务端版本更新检测 */
class AppVersionPresenter : BasePresenter<AppVersionContract.View, AppVersionModel>(),
    AppVersionContract.Presenter {

    override fun createModel(): AppVersionModel = AppVersionModel()

    override fun httpAppVersion() {
        // No request is made while mModel is null.
        mModel?.appVersion()?.httpResult(mView, mModel) {
            mView?.onAppVersionSuccess(it.data)
        }
    }

}
