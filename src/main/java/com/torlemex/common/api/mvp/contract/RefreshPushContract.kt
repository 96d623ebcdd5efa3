/*
 * Declares the MVP contract for reporting a changed push registration id, which the model sends as
 * a tech id plus old and new ids.
 */
package com.torlemex.common.api.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

interface RefreshPushContract {

    interface View : BaseContract.View {
        fun onRefreshPushSuccess()
    }

    interface Model : BaseContract.Model {
        fun refreshPush(
            techId: Int,
            oldPushId: String,
            newPushId: String,
        ): Observable<HttpResult<Any>>?
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpRefreshPush(pushId: String)
    }
}
