/*
 * Contract for submitting feedback. The View supplies the technician id, a numeric suggestion
 * type, the detail text and the file paths as a single String. It reports empty input through
 * onValueEmpty and receives a nullable Int code through onAddSuggestSuccess.
 */
package com.torlemex.technician.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface SuggestContract {
    interface View : BaseContract.View {
        fun getTechId(): Int
        fun getSuggestType(): Int
        fun getDetail(): String
        fun getFilePaths(): String
        fun onValueEmpty(msg: String)

        fun onAddSuggestSuccess(code:Int?)
    }

    interface Model : BaseContract.Model {
        fun addSuggest(techId: Int, suggestType: Int, detail: String, filePaths: String):
                Observable<HttpResult<Any>>?

    }

    interface Presenter : BaseContract.Presenter<View> {
        fun addSuggest()
    }

}
