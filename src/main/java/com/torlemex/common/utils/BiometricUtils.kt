/*
 * Checks and runs biometric sign-in through the Android biometric library and a third-party
 * fingerprint manager. verifyThatTheDeviceSupportsBiometrics and showBiometric both ask
 * isFingerprintAvailable for a status code at the BIOMETRIC_WEAK level. showBiometric shows the
 * fingerprint flow only when that status is BIOMETRIC_SUCCESS. Its listener then gets a success
 * flag, a message and a flag that is true only for hardware or enrollment problems. authenticate
 * and createUi build a separate androidx BiometricPrompt path with its own prompt text.
 */
package com.torlemex.common.utils

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.LogUtils
import com.hailong.biometricprompt.fingerprint.FingerprintCallback
import com.hailong.biometricprompt.fingerprint.FingerprintVerifyManager

/**
 * 手机-指纹识别
 */
object BiometricUtils {

    /**
     * 验证设备是否支持指纹和设备是否添加了指纹或人脸
     */
    fun verifyThatTheDeviceSupportsBiometrics(context: Context?, listener: (Boolean, Boolean) -> Unit) {
        // A null context is reported as neither supported nor enrolled, so the listener is called
        // on every path.
        if (context == null){
            listener(false,false)
            return
        }
        val fingerprintAvailable = isFingerprintAvailable(context)
        Log.e("BiometricUtils","${fingerprintAvailable}")

        // The first flag is true for BIOMETRIC_SUCCESS and NONE_ENROLLED. The second flag is true
        // only for BIOMETRIC_SUCCESS. Any other status, such as NO_HARDWARE or HW_UNAVAILABLE, gives
        // (false, false).
        if (fingerprintAvailable == BiometricManager.BIOMETRIC_SUCCESS){
            //设备支持指纹且指纹可用
            listener(true,true)
        }else{
            //未录入指纹
            if (fingerprintAvailable == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED){
                listener(true,false)
            }else{
                listener(false,false)
            }
        }
    }

    /**
     * Returns the raw BiometricManager status code rather than a Boolean, so callers can tell a
     * missing sensor apart from a sensor with nothing enrolled.
     */
    private fun isFingerprintAvailable(context: Context): Int {
        val manager =
            BiometricManager.from(context)
        val ab = manager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK)
        return ab
    }

    /**
     * 指纹功能是否可以开启
     * return true 可开启
     */
    private fun isShowBiometric(context: Context?): Boolean {
        // Gives false for a null context and for every status except BIOMETRIC_SUCCESS. The when
        // block below only logs, and codes it does not list are simply not logged.
        context ?: return false
        val fingerprintAvailable = isFingerprintAvailable(context)
        Log.e("BiometricManager","${fingerprintAvailable}")
        when(fingerprintAvailable){
            BiometricManager.BIOMETRIC_SUCCESS -> LogUtils.e("BiometricManager","BIOMETRIC_SUCCESS")
            BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> LogUtils.e("BiometricManager","BIOMETRIC_ERROR_NO_HARDWARE---没有合适的传感器或者没设置密码，例如手机没有指纹传感器")
            BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> LogUtils.e("BiometricManager","BIOMETRIC_ERROR_HW_UNAVAILABLE---传感器当前不可用，清稍后再试")
            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> LogUtils.e("BiometricManager","BIOMETRIC_ERROR_NONE_ENROLLED---信息没有录入，比如还没录入指纹")
        }
        return fingerprintAvailable == BiometricManager.BIOMETRIC_SUCCESS
    }

    /**
     * 展示指纹
     */
    fun showBiometric(context: Activity?,listener: ((isSuccess: Boolean,message:String,isReload:Boolean) -> Unit)) {
        // When the context is null or biometrics are not ready, this returns without calling the
        // listener, so callers get no callback in those cases.
        context ?: return
        if (!isShowBiometric(context)) return
        FingerprintVerifyManager.Builder(context)
            .callback(object : FingerprintCallback {
                override fun onHwUnavailable() {
                    //传感器当前不可用
                    LogUtils.e("authenticate","onStartFailedByDeviceLocked")
                    // The third argument true marks hardware or enrollment problems. A plain
                    // failed match in onFailed passes false there.
                    listener(false,"无指纹识别设备",true)
                }

                override fun onNoneEnrolled() {
                    //指纹没有录入
                    listener(false,"未添加指纹",true)
                }

                override fun onSucceeded() {
                    listener(true,"",false)
                    LogUtils.e("authenticate","onSucceed")

                }

                override fun onFailed() {
                    LogUtils.e("authenticate","onFailed---false")
                    listener(false,"",false)
                }

                override fun onCancel() {

                }

                override fun onUsepwd() {

                }

            }).enableAndroidP(true).build()
    }

    /**
     * 验证-调取指纹界面
     */
    private fun authenticate(
        activity: FragmentActivity,
        callBack: BiometricPrompt.AuthenticationCallback
    ) {
        // The prompt posts callBack results on the activity's main thread through
        // ContextCompat.getMainExecutor.
        val info = createUi()
        val biometricPrompt = BiometricPrompt(
            activity,
            ContextCompat.getMainExecutor(activity),
            callBack
        )
        biometricPrompt.authenticate(info)
    }

    /**
     * 创建指纹界面
     */
    private fun createUi(): BiometricPrompt.PromptInfo {
        // With only BIOMETRIC_WEAK allowed and no device credential, androidx requires a negative
        // button text, so setNegativeButtonText cannot be dropped. setConfirmationRequired asks
        // for an explicit confirm after a passive match such as a face.
        val info = BiometricPrompt.PromptInfo.Builder()
            .setTitle("开始验证")
            .setSubtitle("请触摸传感器")
            .setNegativeButtonText("取消？")
            .setConfirmationRequired(true)
            .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK)
            .build()
        return info
    }
}
