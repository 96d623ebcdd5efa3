/*
 * Declares reading and updating a technician's fingerprint and face recognition states. The
 * Presenter calls take only a loading flag, which defaults to true, and the View exposes the two
 * state values through getFingerprintState and getPeopleFaceState. Results come back through
 * onGetBiometricState, with a nullable bean, and through onUpdateBiometricStateSuccess.
 */
package com.torlemex.technician.ui.activity.mine.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.BiometricBean
import io.reactivex.rxjava3.core.Observable

/**
 * <p>文件描述：生物识别契约类<p>
 */
interface BiometricContract {
    interface Model : BaseContract.Model {
        // 生物识别获取
        fun getBiometricState(techInt: Int): Observable<HttpResult<BiometricBean>>?

        //生物识别更新
        fun updateBiometricState(
            techInt: Int,
            fingerprintState: Int,
            peopleFaceState: Int
        ): Observable<HttpResult<Any>>?
    }

    interface View : BaseContract.View {
        fun onGetBiometricState(data: BiometricBean?)

        fun onUpdateBiometricStateSuccess()

        fun getFingerprintState(): Int //指纹状态
        fun getPeopleFaceState(): Int //人脸状态
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetBiometricState(isShowLoading: Boolean = true)

        fun httpUpdateBiometricState(isShowLoading: Boolean = true)
    }
}
