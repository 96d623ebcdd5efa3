/*
 * Declares the version check. The Model returns an Observable of the wrapped bean, the Presenter
 * starts the request, and the View receives a possibly null bean on success.
 */
package com.torlemex.common.api.mvp.contract

import com.torlemex.baselib.api.DetectionAppVersionBean
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

/** 服务端版本更新检测 */
interface AppVersionContract {
    interface View : BaseContract.View {
        fun onAppVersionSuccess(bean: DetectionAppVersionBean?)
    }

    interface Model : BaseContract.Model {
        fun appVersion(): Observable<HttpResult<DetectionAppVersionBean>>?
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpAppVersion()
    }
}
