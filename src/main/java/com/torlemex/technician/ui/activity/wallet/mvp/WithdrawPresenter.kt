/*
 * Validates the withdrawal form held by the view and sends the request only when every check
 * passes. httpWithdraw first needs a logged-in technician id and a live view. It then tries the
 * checks in order, shows the first failing one as an error, and otherwise subscribes through
 * httpResult.
 */
package com.torlemex.technician.ui.activity.wallet.mvp

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter

class WithdrawPresenter : BasePresenter<WithdrawContact.View, WithdrawModel>(),
    WithdrawContact.Presenter {

    override fun createModel() = WithdrawModel()

    override fun httpWithdraw() {

        val techId = getTechId()
        // -1 comes from getTechId when there is no login result, so the method returns silently.
        if (techId == -1) return

        val iView = mView ?: return

        when {
            // Branches are tried top to bottom, so a fee of 0 passes this branch and gets the
            // minimum-amount message, as does 500.
            iView.getOrderFee() < 0 -> {
                mView?.showError("请输入提现金额")
            }
            // Amounts are hundredths of a yuan: 1000 is 10 and 1000000 is 10000, the limits the
            // withdraw page and its rule page state.
            iView.getOrderFee() < 1000 -> {
                mView?.showError("最低提现金额10元")
            }
            iView.getOrderFee() > 1000000 -> {
                mView?.showError("单笔提现金额上限为10000元")
            }
            iView.getBankName().isEmpty() || iView.getCardNo().isEmpty() || iView.getRealName().isEmpty()-> {
                mView?.showError("请选择到账银行卡")
            }
            else -> {

                // A null observable from the model ends the call with no error shown.
                val observable =
                    mModel?.withdraw(
                        techId,
                        iView.getOrderFee(),
                        iView.getBrokerFee(),
                        iView.getBankName(),
                        iView.getCardNo(),
                        iView.getRealName()
                    ) ?: return

                // The block given to httpResult is what tells the view the withdrawal succeeded.
                observable.httpResult(mView, mModel) {
                    mView?.onWithdrawSuccess()
                }
            }
        }

    }

    private fun getTechId() : Int {
        return LoginResultHelp.getTech()?.techId?:-1
    }
}
