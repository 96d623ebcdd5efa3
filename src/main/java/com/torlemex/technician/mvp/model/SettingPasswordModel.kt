/*
 * Sets or resets a password through the technician Retrofit service. A first password is set by
 * member id, while a reset sends the technician id, phone, and old and new passwords.
 */
package com.torlemex.technician.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.ApiTechService
import com.torlemex.technician.mvp.contract.SettingPasswordContract

import io.reactivex.rxjava3.core.Observable

class SettingPasswordModel:BaseModel(),SettingPasswordContract.Model {
    /**
     * Unlike resetPassword, this call is keyed by memberId rather than techId.
     */
    override fun settingPassword(memberId: Int, password: String): Observable<HttpResult<Any>>? =
        retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.settingPassword(memberId,password)

    /**
     * Old and new passwords go through unchanged, and no match or strength check is done here.
     */
    override fun resetPassword(techId: Int,phone: String, oldPassword: String,
                               newPassword: String): Observable<HttpResult<Any>>? =
        retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.resetPassword(techId,phone, oldPassword, newPassword)

}
