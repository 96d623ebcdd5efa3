/*
 * Provides the two biometric requests, one reading and one writing the fingerprint and face flags,
 * each built from the technician service on every call.
 */
package com.torlemex.technician.ui.activity.mine.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.ApiTechService
import com.torlemex.technician.api.BiometricBean
import com.torlemex.technician.ui.activity.mine.mvp.contract.BiometricContract
import io.reactivex.rxjava3.core.Observable

class BiometricModel : BaseModel(), BiometricContract.Model {
    /**
     * The three Int values go to the service in this order, and a null factory or service gives
     * null with no request.
     */
    override fun updateBiometricState(techInt: Int, fingerprintState: Int, peopleFaceState: Int): Observable<HttpResult<Any>>? {
        return this.retrofitFactory
            ?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.updateBiometricState(techInt, fingerprintState, peopleFaceState)
    }

    override fun getBiometricState(techInt: Int): Observable<HttpResult<BiometricBean>>? {
        return this.retrofitFactory
            ?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.getBiometricState(techInt)
    }
}
