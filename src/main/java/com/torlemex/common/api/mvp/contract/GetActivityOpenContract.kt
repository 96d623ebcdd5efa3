/*
 * Declares the MVP contract for asking whether an activity is open and whether subsidy or zone
 * features apply. The presenter drives both requests, the model returns nullable Rx Observables of
 * HttpResult, and the view gets the decoded flags.
 */
package com.torlemex.common.api.mvp.contract

import com.torlemex.baselib.api.GetActivityOpenBean
import com.torlemex.baselib.api.PrefectureOrSubsidyBean
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

interface GetActivityOpenContract {

    /**
     * These strings are values for the code parameter of httpGetActivityOpen and getActivityOpen.
     */
    companion object {
        const val ACTIVITY_CODE_TASK = "task"
        const val ACTIVITY_CODE_VOTE = "vote"
        const val ACTIVITY_CODE_SHARE = "share"
    }

    interface View : BaseContract.View {
        fun onGetActivityOpenSuccess(
            bean: GetActivityOpenBean?,
            isOpen: Boolean,
            code: String,
        )

        fun onGetActivityPrefectureOrSubsidySuccess(
            isSubsidy: Boolean,
            isZone: Boolean,
        )
    }

    interface Model : BaseContract.Model {
        fun getActivityOpen(
            techId: Int,
            code: String,
        ): Observable<HttpResult<GetActivityOpenBean>>?

        fun getActivityPrefectureOrSubsidy(
            techId: Int,
        ): Observable<HttpResult<PrefectureOrSubsidyBean>>?
    }

    interface Presenter : BaseContract.Presenter<View> {
        /**
         * isShowLoading defaults to true, so callers pass false only to suppress the loading
         * state.
         */
        fun httpGetActivityOpen(
            code: String,
            isShowLoading: Boolean = true,
        )

        fun httpGetActivityPrefectureOrSubsidy()
    }
}
