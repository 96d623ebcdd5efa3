/*
 * Contract for a technician's reviews. It covers an overall CommentTotalBean and a paged list of
 * UserEvaluateBean, filtered by a picture flag and a score taken from the View. Both Model calls
 * return nullable Observables.
 */
package com.torlemex.technician.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.CommentTotalBean
import com.torlemex.technician.api.UserEvaluateBean
import io.reactivex.rxjava3.core.Observable

interface UserEvaluationContract {
    interface View : BaseContract.View {
        fun getTechId(): Int
        fun getHasPic(): Int
        fun getScore(): Int
        fun getPs(): Int
        fun getPn(): Int

        fun onGetCommentTotalSuccess(bean: CommentTotalBean?)
        /**
         * Both the list and the total are nullable, so implementations must handle either one
         * being absent.
         */
        fun onGetEvaluateSuccess(list: List<UserEvaluateBean>?, total: Int?)
    }

    interface Model : BaseContract.Model {
        fun getCommentTotal(techId: Int): Observable<HttpResult<CommentTotalBean>>?

        fun getEvaluateList(techId: Int, hasPic: Int, score: Int, ps: Int, pn: Int):
                Observable<HttpPageResult<UserEvaluateBean>>?
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun getCommentTotal()
        fun getEvaluateList()
    }

}
