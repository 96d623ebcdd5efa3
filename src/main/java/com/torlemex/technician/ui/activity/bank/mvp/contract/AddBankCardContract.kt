/*
 * Defines the MVP contract for adding or editing a bank card. The presenter's two requests take no
 * parameters, so in this contract the form values come only from the View getters. Success is
 * reported back through the View's two callbacks. The Model turns the values into nullable
 * Observables of a server result with an untyped payload.
 */
package com.torlemex.technician.ui.activity.bank.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface AddBankCardContract {
    /**
     * getBankCardId is the only getter that returns a number, and of the two Model calls only
     * updateBankCard takes a card id.
     */
    interface View : BaseContract.View {
        // 用户手机号
        fun getPhone(): String
        // 短信验证码
        fun getSmsCode(): String
        // 银行卡所属银行名称
        fun getBankName(): String
        // 银行卡所属银行编号
        fun getBankCode(): String
        // 银行卡所属银行图标
        fun getBankIcon(): String
        // 银行卡持卡人姓名
        fun getCardholder(): String
        // 银行卡卡号
        fun getBankCardNumber(): String
        // 银行卡开户地址
        fun getBankCardAddress(): String
        // 银行卡的id
        fun getBankCardId(): Int
        // 当添加成功时回调
        fun onAddBankCardSuccess()
        // 当修改成功时回调
        fun onUpdateBankCardSuccess()
    }

    /**
     * Both requests return nothing, so a result reaches the View only through onAddBankCardSuccess
     * or onUpdateBankCardSuccess.
     */
    interface Presenter : BaseContract.Presenter<View> {
        // 请求 添加新的银行卡
        fun httpAddBankCard()
        // 请求 更新银行卡信息
        fun httpUpdateBankCard()
    }

    interface Model : BaseContract.Model {
        /**
         * Adding needs the phone number and SMS code, while updating instead needs the card id and
         * takes no phone or code. Both return a nullable Observable, so callers must handle null.
         */
        fun addBankCard(
            // 技师id
            techId: Int,
            // 银行预留手机号
            phone: String,
            // 短信验证码
            smsCode: String,
            // 银行名称
            bankName: String,
            // 银行代码
            bankCode: String,
            // 银行图标
            bankIcon: String,
            // 持卡人
            cardholder: String,
            // 银行卡号
            bankCardNumber: String,
            // 开户地址
            bankCardAddress: String
        ): Observable<HttpResult<Any>>?

        fun updateBankCard(
            // 技师id
            techId: Int,
            // 银行卡的id
            bankCardId: Int,
            bankName: String,
            bankCode: String,
            bankIcon: String,
            cardholder: String,
            bankCardNumber: String,
            bankCardAddress: String
        ): Observable<HttpResult<Any>>?
    }
}
