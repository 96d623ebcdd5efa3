/*
 * MVP contract for listing a technician's bank cards; the Presenter call takes no arguments
 * because the View supplies techId, and the Model's HttpResult list reaches the View as a nullable
 * ArrayList.
 */
package com.torlemex.technician.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.BankCardBean
import io.reactivex.rxjava3.core.Observable

interface BankCardContract {

    interface View: BaseContract.View {

        fun getTechId(): Int

        fun onGetBankListSuccess(orderList: ArrayList<BankCardBean>?)

    }

    interface Model: BaseContract.Model {

        fun getBankCardList(techId: Int): Observable<HttpResult<ArrayList<BankCardBean>>>?

    }

    interface Presenter : BaseContract.Presenter<View> {

        fun getBankCardList()

    }
}
