/*
 * Defines the MVP contract for loading the list of banks for a technician id. The View receives a
 * nullable list.
 */
package com.torlemex.technician.ui.activity.bank.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.BankListBean
import io.reactivex.rxjava3.core.Observable

interface BankListContract {
    interface View : BaseContract.View {
        fun onGetBankListSuccess(resultList: List<BankListBean>?)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetBankList()
    }

    interface Model : BaseContract.Model {
        /**
         * Returns a nullable Observable, so callers must handle null.
         */
        fun getBankList(techId: Int): Observable<HttpResult<List<BankListBean>>>?
    }
}
