/*
 * Validates phone and password on the view's values, then runs the password login and, in the
 * httpResult block, stores the token, saves technician data and tells the view it succeeded.
 */
package com.torlemex.app.technician.mvp.presenter

import com.torlemex.app.technician.mvp.contract.LoginPasswordContract
import com.torlemex.app.technician.mvp.model.LoginPasswordModel
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.baselib.utils.PreferenceUtils
import com.torlemex.common.utils.PasswordUtil

class LoginPasswordPresenter : BasePresenter<LoginPasswordContract.View, LoginPasswordModel>(),
    LoginPasswordContract.Presenter {

    private var mToken: String by PreferenceUtils("token", "")

    override fun createModel(): LoginPasswordModel = LoginPasswordModel()

    /**
     * Only a null view ends the call before validation; a missing model is checked after it, so
     * input errors still reach showError.
     */
    override fun httpLogin() {
        if (mView == null) {
            return
        }
        if (mView!!.getPhone().isEmpty()) {
            mView?.showError("请输入电话号码")
            return
        } else if (mView!!.getPassword().length < 8 || mView!!.getPassword().length > 16) {
            mView?.showError("密码长度为8-16位")
            return
        } else if (!PasswordUtil.isLetterDigit(mView!!.getPassword())) {
            mView?.showError("密码必须包含数字与字母")
            return
        }
        // Checked only after validation passes, so a null model silently drops an otherwise valid
        // login.
        if (mModel == null) {
            return
        }

        val observable = mModel!!.login(mView!!.getPhone(), mView!!.getPassword(), mView!!.getRegistrationId())
        observable?.apply {
            httpResult(mView, mModel) {
                // A null data leaves the token untouched, while saveResultTech(null) and
                // onLoginSuccess still run.
                it.data?.let { data -> mToken = data.token }
                LoginResultHelp.saveResultTech(it.data?.tech)
                mView?.onLoginSuccess()
            }
        }
    }
}
