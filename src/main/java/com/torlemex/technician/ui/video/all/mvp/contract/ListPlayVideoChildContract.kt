/*
 * Defines how the play-list page fetches one page of videos: the Presenter reads its inputs from
 * the View, asks the Model, and hands the items and a total back to the View.
 */
package com.torlemex.technician.ui.video.all.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.technician.api.ListPlayVideoChildBean
import io.reactivex.rxjava3.core.Observable

interface ListPlayVideoChildContract{

    interface Model : BaseContract.Model {
        fun getListPlayVideoChild(
            techId: Int, firstId: Int, pn: Int, regId: String
        ): Observable<HttpPageResult<ListPlayVideoChildBean>>?
    }

    interface View : BaseContract.View {
        fun onGetListPlayVideoSuccess(list: MutableList<ListPlayVideoChildBean>?, total: Int)
        /**
         * Besides a real catalog id, -100 and -101 pick special lists in the Model, and -1 makes
         * the Presenter skip the request.
         */
        fun getCatalogFirstId(): Int
        fun getPn(): Int
        fun getRegistrationId(): String
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetListPlayVideoChild()
    }

}
