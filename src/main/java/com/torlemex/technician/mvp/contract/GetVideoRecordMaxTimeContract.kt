/*
 * Declares the MVP contract for fetching the maximum screen-recording duration: the model returns
 * it by technician id, the presenter starts the request, and the view is notified afterward.
 */
package com.torlemex.technician.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

/**
 * @description:获取录屏最大时长
 **/
interface GetVideoRecordMaxTimeContract {
    interface Model : BaseContract.Model {
        fun getVideoRecordMaxTime(techId: Int): Observable<HttpResult<Int>>?
    }

    interface View : BaseContract.View {
        fun onGetVideoRecordMaxTimeSuccess()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetVideoRecordMaxTime(isLoading: Boolean = true)
    }
}
