/*
 * Declares the security deposit exit flow: orderDetect yields an integer that reaches the View as
 * orderNumber through onOrderDetectSuccess, and techExit reports success through
 * onTechExitSuccess; neither Presenter call takes the techId the Model needs.
 */
package com.torlemex.technician.ui.activity.mine.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

/**
 * <p>文件描述：退出保证金契约类<p>
 */
interface SecurityMoneyContract {
    interface View : BaseContract.View {
        fun onOrderDetectSuccess(orderNumber: Int)
        fun onTechExitSuccess()
    }

    interface Model : BaseContract.Model {
        fun orderDetect(
            techId: Int
        ): Observable<HttpResult<Int>>?

        fun techExit(
            techId: Int
        ): Observable<HttpResult<Any>>?
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpOrderDetect()

        fun httpTechExit()
    }
}
