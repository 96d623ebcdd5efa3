/*
 * Declares the MVP roles for the activity list: the presenter takes pn from the view, asks the
 * model for that page, and hands the resulting list back to the view.
 */
package com.torlemex.app.activity.ui.list.mvp

import com.torlemex.app.activity.api.ActivityListBean
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpPageResult

import io.reactivex.rxjava3.core.Observable

interface ActivityListContract {
    interface View : BaseContract.View {
        // 获取当前页码
        val pn: Int

        // 获取活动列表成功
        fun onGetActivityListSuccess(data: MutableList<ActivityListBean>?)
    }

    interface Presenter : BaseContract.Presenter<View> {
        // 获取活动列表
        fun httpGetActivityList()
    }

    interface Model : BaseContract.Model {
        fun getActivityList(techId: Int, pn: Int): Observable<HttpPageResult<ActivityListBean>>?
    }
}
