/*
 * MVP contract for a paged account-flow query over a date range; the View exposes techId, page
 * number and page size, and the Presenter takes only the dates.
 */
package com.torlemex.technician.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.technician.api.WalletListSuperBean
import io.reactivex.rxjava3.core.Observable

interface AccountFlowContract {

    interface View: BaseContract.View {

        fun onGetAccountFlowListSuccess(accountFlowListBean: WalletListSuperBean?,total:Int?)

        fun onValueEmpty(msg: String)

        fun getTechId(): Int

        fun getPn() : Int

        fun getPs(): Int

    }

    interface Model: BaseContract.Model {

        /**
         * Arguments run ps then pn, the reverse of the View's getPn/getPs order; both are Int, so
         * a swap still compiles.
         */
        fun getAccountFlowList(techId: Int, startDate: Long ,endDate: Long, ps: Int, pn: Int): Observable<WalletListSuperBean>?
    }

    interface Presenter: BaseContract.Presenter<View> {
        fun getAccountFlowList(startDate: Long, endDate: Long)
    }

}
