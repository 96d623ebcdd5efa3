/*
 * Defines the withdrawal screen's three roles. The view supplies the amounts and bank-card details
 * and is told of success. The model builds the request, and the presenter's httpWithdraw joins the
 * two.
 */
package com.torlemex.technician.ui.activity.wallet.mvp

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface WithdrawContact {

    interface View : BaseContract.View {
        fun getOrderFee(): Int
        fun getBrokerFee(): Int
        fun getRealName(): String
        fun getBankName(): String
        fun getCardNo(): String
        fun onWithdrawSuccess()
    }

    interface Model : BaseContract.Model {
        /**
         * A null result means no request could be built, and the presenter then stops without
         * sending anything.
         */
        fun withdraw(
            techId: Int,
            orderFee: Int,
            brokerFee: Int,
            bankName: String,
            cardNo: String,
            realName: String
        ): Observable<HttpResult<Any>>?
    }

    interface Presenter : BaseContract.Presenter<View> {

        fun httpWithdraw()
    }
}
