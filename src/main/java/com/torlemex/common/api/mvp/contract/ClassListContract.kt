/*
 * Declares the view, model and presenter roles for fetching the class list: the model yields an
 * observable HTTP result, whose list the presenter hands to the view.
 */
package com.torlemex.common.api.mvp.contract

import com.torlemex.baselib.api.ClassListBean
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface ClassListContract {
    interface View : BaseContract.View {
        fun onGetClassListSuccess(list: List<ClassListBean>?)
    }

    interface Model : BaseContract.Model {
        fun getClassList(): Observable<HttpResult<List<ClassListBean>>>?
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetClassList()
    }
}
