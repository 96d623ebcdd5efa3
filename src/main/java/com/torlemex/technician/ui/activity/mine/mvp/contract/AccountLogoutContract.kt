/*
 * Declares the MVP pieces for account logout: the Presenter's httpAccountLogout takes no
 * arguments, the Model call needs a techId, and success reaches the View through
 * onAccountLogoutSuccess.
 */
package com.torlemex.technician.ui.activity.mine.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

/**
 * <p>文件描述：注销账户契约类<p>
 */
interface AccountLogoutContract {
    interface View : BaseContract.View {
        fun onAccountLogoutSuccess()
    }

    interface Model : BaseContract.Model {
        fun accountLogout(
            techId: Int,
        ): Observable<HttpResult<Any>>?
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpAccountLogout()
    }
}
