/*
 * Declares the roles for loading a technician's mentor binding request and answering it, with the
 * presenter going through the model and reporting to the view.
 */
package com.torlemex.technician.ui.activity.mentor.mvp

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.MentorBindingBean

import io.reactivex.rxjava3.core.Observable

interface MentorBindingContract {

    interface Model : BaseContract.Model {

        fun getMentorBinding(techId: Int): Observable<HttpResult<MentorBindingBean>>?

        fun binding(techId: Int, isAgree: Boolean): Observable<HttpResult<Any>>?
    }

    interface View : BaseContract.View {

        fun onGetMentorBindingSuccess(bean: MentorBindingBean?)
        /**
         * Receives the same flag the presenter sent, so the view knows which answer was applied.
         */
        fun onBindingSuccess(isAgree: Boolean)
    }

    interface Presenter : BaseContract.Presenter<View> {

        fun httpGetMentorBinding(isShowLoading: Boolean)
        fun httpBinding(isAgree: Boolean)
    }
}
