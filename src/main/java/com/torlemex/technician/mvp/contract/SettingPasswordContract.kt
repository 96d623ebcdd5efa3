/*
 * Contract for setting a new password, or for resetting one by giving the old password. Both Model
 * calls take a technician id, which this View has no getter for. settingPassword takes only the
 * new password, while resetPassword also takes the phone number and the old password.
 */
package com.torlemex.technician.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface SettingPasswordContract {
    interface View : BaseContract.View {
        fun getPhone(): String
        fun getOldPassword(): String
        fun getPassword(): String
        fun onSettingPasswordSuccess()
        fun onResetPasswordSuccess()
    }

    interface Model : BaseContract.Model {
        fun settingPassword(techId: Int, password: String): Observable<HttpResult<Any>>?
        fun resetPassword(
            techId: Int,
            phone: String,
            oldPassword: String,
            newPassword: String
        ): Observable<HttpResult<Any>>?
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpSettingPassword()
        fun httpResetPassword()
    }
}
