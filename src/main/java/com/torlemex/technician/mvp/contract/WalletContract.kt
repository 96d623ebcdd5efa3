/*
 * Contract for wallet data. getWallet returns a WalletBean and getBord a bare Int, both keyed by
 * the technician id from the View. Each result is delivered through a matching callback that takes
 * a nullable parameter.
 */
package com.torlemex.technician.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.WalletBean
import io.reactivex.rxjava3.core.Observable

interface WalletContract {
    interface View : BaseContract.View {
        fun onGetWalletSuccess(bean: WalletBean?)
        fun onGetBordSuccess(bean: Int?)
        fun getTechId(): Int
    }

    interface Model : BaseContract.Model {
        fun getWallet(techId: Int): Observable<HttpResult<WalletBean>>?

        fun getBord(techId: Int): Observable<HttpResult<Int>>?
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun getWallet()
        fun getBord()
    }


}
