/*
 * Drives the add and edit bank card screen. Each request reads the logged-in technician id, takes
 * the form values from the view and passes them to AddBankCardModel. It then registers a callback
 * through httpResult that calls the view's success method. Both requests stop without any call
 * when no technician id is stored or no view is attached.
 */
package com.torlemex.technician.ui.activity.bank.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.technician.ui.activity.bank.mvp.contract.AddBankCardContract
import com.torlemex.technician.ui.activity.bank.mvp.model.AddBankCardModel

class AddBankCardPresenter : BasePresenter<AddBankCardContract.View, AddBankCardModel>(),
    AddBankCardContract.Presenter {

    override fun createModel(): AddBankCardModel {
        return AddBankCardModel()
    }

    override fun httpAddBankCard() {
        // getTechId returns -1 when no technician is stored. In that case nothing is sent and the
        // view is never told.
        if (getTechId() == -1) return
        mView?.let {
            mModel?.addBankCard(
                getTechId(),
                it.getPhone(),
                it.getSmsCode(),
                it.getBankName(),
                it.getBankCode(),
                it.getBankIcon(),
                it.getCardholder(),
                it.getBankCardNumber(),
                it.getBankCardAddress()
            )
                ?.httpResult(mView, mModel) {
                    mView?.onAddBankCardSuccess()
                }
        }
    }

    override fun httpUpdateBankCard() {
        if (getTechId() == -1) return
        mView?.let {
            // Only update checks the form here, in the order bank, cardholder, card number,
            // address. It stops at the first empty field and shows that field's message. Add sends
            // its values without these checks.
            if (it.getBankCode().isEmpty()) {
                mView?.showError("请选择收款银行")
                return
            }
            if (it.getCardholder().isEmpty()) {
                mView?.showError("请输入持卡人")
                return
            }
            if (it.getBankCardNumber().isEmpty()) {
                mView?.showError("请输入银行卡号")
                return
            }
            if (it.getBankCardAddress().isEmpty()) {
                mView?.showError("请输入开户行地址")
                return
            }
            mModel?.updateBankCard(
                getTechId(),
                it.getBankCardId(),
                it.getBankName(),
                it.getBankCode(),
                it.getBankIcon(),
                it.getCardholder(),
                it.getBankCardNumber(),
                it.getBankCardAddress()
            )
                ?.httpResult(mView, mModel) {
                    mView?.onUpdateBankCardSuccess()
                }
        }
    }

    /**
     * The id is read again on every call, so one request calls this twice and will see a login
     * change made between calls.
     */
    private fun getTechId(): Int {
        return LoginResultHelp.getTech()?.techId ?: -1
    }
}
