/*
 * Defines the model, view and presenter roles for dismissing a mentor binding with a written
 * reason.
 */
package com.torlemex.technician.ui.activity.mentor.mvp

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

interface MentorBindingApplyUnbindContract {

    interface Model : BaseContract.Model {

        fun dismissMentorBinding(techId: Int, reason: String): Observable<HttpResult<Any>>?
    }

    interface View : BaseContract.View {

        /**
         * The presenter reads this on each request and refuses to send an empty value.
         */
        fun getReason(): String

        fun onDismissMentorBindingSuccess()
    }

    interface Presenter : BaseContract.Presenter<View> {

        fun httpDismissMentorBinding()
    }
}
