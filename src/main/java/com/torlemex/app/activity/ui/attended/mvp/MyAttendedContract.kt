/*
 * Defines the three MVP roles for the attended-activity screen. The View supplies getType() and
 * getPn() values and receives the results. The Presenter turns those values into requests. The
 * Model returns nullable RxJava Observables wrapping the HTTP responses.
 */
package com.torlemex.app.activity.ui.attended.mvp

import com.torlemex.app.activity.api.MyAttendedBean
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

interface MyAttendedContract {

    interface Model : BaseContract.Model {
        fun getMyAttendedList(
            techId: Int,
            type: Int,
            pn: Int
        ): Observable<HttpPageResult<MyAttendedBean>>?

        fun exitActivity(
            techId: Int,
            activityId: Int,
            projectId: Int,
            reason: String
        ): Observable<HttpResult<Any>>?
    }

    interface View : BaseContract.View {
        fun getPn(): Int
        fun getType(): Int
        /**
         * total arrives alongside a possibly null list, and the presenter passes 0 when the
         * response carries no total.
         */
        fun onGetMyAttendedListSuccess(data: MutableList<MyAttendedBean>?, total: Int)
        fun onExitActivitySuccess()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetMyAttendedList()
        fun httpExitActivity(
            activityId: Int,
            projectId: Int,
            reason: String
        )
    }

}
