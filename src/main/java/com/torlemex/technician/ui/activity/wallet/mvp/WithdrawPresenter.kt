package com.torlemex.technician.ui.activity.wallet.mvp

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter

class WithdrawPresenter : BasePresenter<WithdrawContact.View, WithdrawModel>(),
    WithdrawContact.Presenter {

    override fun createModel() = WithdrawModel()

    override fun httpWithdraw() {

        val techId = getTechId()
        // With no logged-in technician, stop without showing any message.
        if (techId == -1) return

        val iView = mView ?: return

        // Only the first failing check shows its message, so this order sets which error wins.
        when {
            iView.orderFee < 0 -> {
                mView?.showError("请输入提现金额")
            }
            // Amounts are hundredths of a yuan: 1000 is 10 and 200000 is 2000, so 1050 passes the
            // range checks but fails the multiple-of-1000 check.
            iView.orderFee < 1000 -> {
                mView?.showError("最低提现金额10元")
            }
            iView.orderFee > 200000 -> {
                mView?.showError("单笔提现最多可提现2000元")
            }
            iView.orderFee%1000 != 0 -> {
                mView?.showError("提现金额为10元的倍数，零头不可提现")
            }
            iView.bankName.isEmpty() || iView.cardNo.isEmpty() || iView.realName.isEmpty()-> {
                mView?.showError("请选择到账银行卡")
            }
            else -> {

                // A null request returns silently, with no error shown.
                val observable =
                    mModel?.withdraw(
                        techId,
                        iView.orderFee,
                        iView.brokerFee,
                        iView.bankName,
                        iView.cardNo,
                        iView.realName
                    ) ?: return

                httpResult(observable, mView, mModel) {
                    mView?.onWithdrawSuccess()
                }
            }
        }

    }

    /**
     * -1 when no technician or techId is stored.
     */
    private fun getTechId() : Int {
        return LoginResultHelp.getTech()?.techId?:-1
    }
}
