/*
 * Declares the top-up bonus list request. It has a parameterless Model call returning an
 * Observable of the list wrapped in HttpResult, a Presenter trigger, and a View callback whose
 * list may be null.
 */
package com.torlemex.common.api.mvp.contract

import com.torlemex.baselib.api.TopUpGiveListBean
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

/** 充值赠送列表 */
interface TopUpGiveListContract {
    interface View : BaseContract.View {
        fun onGetTopUpGiveListSuccess(list: MutableList<TopUpGiveListBean>?)
    }

    interface Model : BaseContract.Model {
        fun getTopUpGiveList(): Observable<HttpResult<MutableList<TopUpGiveListBean>>>?
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetTopUpGiveList()
    }
}
