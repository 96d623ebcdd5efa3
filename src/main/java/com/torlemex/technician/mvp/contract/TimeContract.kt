/*
 * Contract for a technician's service time slots on one day. getTechServiceTime takes the
 * technician id and day and returns an ArrayList of TechServiceTimeBean. updateTechServiceTime
 * also sends periods as a String and a numeric state. The View supplies these values and gets back
 * either the list or a nullable Int code.
 */
package com.torlemex.technician.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.TechServiceTimeBean
import io.reactivex.rxjava3.core.Observable

interface TimeContract {
    interface View : BaseContract.View {
        fun getTechId(): Int
        fun getDay(): String
        fun getPeriods(): String
        fun getState(): Int

        fun onGetTechServiceTimeSuccess(list: ArrayList<TechServiceTimeBean>?)
        fun onUpdateTechServiceTimeSuccess(code: Int?)
    }

    interface Model : BaseContract.Model {
        fun getTechServiceTime(
            techId: Int, day: String
        ): Observable<HttpResult<ArrayList<TechServiceTimeBean>>>?

        fun updateTechServiceTime(
            techId: Int, day: String, periods: String, state: Int
        ): Observable<HttpResult<Any>>?
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun getTechServiceTime()
        fun updateTechServiceTime()
    }

}
