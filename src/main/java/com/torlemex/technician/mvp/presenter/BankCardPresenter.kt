/*
 * Fetches the technician's bank cards using the view's tech id; nothing is sent if the view or
 * model is missing, and the success block passes the card data to the view.
 */
package com.torlemex.technician.mvp.presenter

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.technician.mvp.contract.BankCardContract
import com.torlemex.technician.mvp.model.BankCardModel

class BankCardPresenter :
    BasePresenter<BankCardContract.View, BankCardModel>(),BankCardContract.Presenter {

    override fun createModel() = BankCardModel()

    override fun getBankCardList() {
        (mModel?.getBankCardList((mView?:return).getTechId())?:return).httpResult(mView,mModel){
            mView?.onGetBankListSuccess(it.data)
        }
    }
}
