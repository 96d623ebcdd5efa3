/*
 * Contract for adding or updating a technician's business hours from the same four values:
 * technician id, weeks, start time and end time. Both Model calls share one signature and return a
 * nullable Observable of HttpResult<Any>. Each call has its own success callback on the View.
 */
package com.torlemex.technician.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface ServiceHoursContract {
    interface View : BaseContract.View {
        fun getTechId(): Int
        /**
         * Weeks and both times are passed as plain Strings, and this contract does not fix their
         * format.
         */
        fun getWeeks(): String
        fun getStartTime(): String
        fun getEndTime(): String

        fun warn(msg: String)
        fun onAddBusinessHoursSuccess()
        fun onUpdateBusinessHoursSuccess()

    }

    interface Model : BaseContract.Model {
        fun addBusinessHours(
            techId: Int,
            weeks: String,
            startTime: String,
            endTime: String
        ): Observable<HttpResult<Any>>?

        fun updateBusinessHours(
            techId: Int,
            weeks: String,
            startTime: String,
            endTime: String
        ): Observable<HttpResult<Any>>?
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpAddBusinessHours()
        fun httpUpdateBusinessHours()
    }

}
