/*
 * Defines the MVP contract for the card list screen: fetching a technician's cards and deleting
 * one by its id. The View receives a nullable list and a delete-success callback.
 */
package com.torlemex.technician.ui.activity.bank.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.BankCardBean
import io.reactivex.rxjava3.core.Observable
import java.util.ArrayList

interface BankCardManagerContract {
    interface View : BaseContract.View {
        fun onGetBankCardManagerList(list: ArrayList<BankCardBean>?)
        fun onDeleteBankCardSuccess()
    }

    interface Presenter : BaseContract.Presenter<View> {
        // 向服务器请求银行卡列表
        fun httpGetBankCardManagerList()
        // 向服务器请求 删除银行卡
        fun httpDeleteBankCard(bankCardId: Int)
    }

    interface Model : BaseContract.Model {
        /**
         * Both the Observable and the list in the View callback are nullable.
         */
        fun getBankCardManagerList(techId: Int): Observable<HttpResult<ArrayList<BankCardBean>>>?

        fun deleteBankCard(
            // 技师id
            techId: Int,
            // 银行卡的id
            bankCardId: Int
        ): Observable<HttpResult<Any>>?
    }
}
