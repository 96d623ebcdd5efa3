/*
 * Picks one push channel at start-up and stores its registration id in SPUtils under
 * push_registration_id. Huawei devices use HMS, other devices that report Heytap push support use
 * Heytap, and the rest use JPush. Once a vendor channel is set up, JPush is stopped. If vendor
 * setup throws, the code falls back to JPush, so a JPush id gets saved instead.
 */
package com.torlemex.app.technician.utils

import android.app.Application

import cn.jpush.android.api.JPushInterface

import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.heytap.msp.push.HeytapPushManager
import com.heytap.msp.push.callback.ICallBackResultService
import com.huawei.agconnect.config.AGConnectServicesConfig
import com.huawei.hmf.tasks.OnCompleteListener
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.common.ApiException
import com.huawei.hms.push.HmsMessaging

/**
 * @describe 初始化推送
 */
object InItPushExt {

    fun initPush(application: Application) {
        when {
            // The manufacturer match ignores case, so "HUAWEI" and "Huawei" both take the HMS
            // branch, and the Heytap check runs only for other makers.
            DeviceUtils.getManufacturer().contains("huawei", true) -> initHuaweiPush(application)
            HeytapPushManager.isSupportPush(application) -> initOppoPush(application)
            else -> initJPush(application)
        }
    }

    /**
     * 初始化华为推送
     */
    private fun initHuaweiPush(application: Application) {
        val manufacturer = DeviceUtils.getManufacturer()
        // Repeats the manufacturer check so the method does nothing when called on another maker's
        // device.
        if (manufacturer.indexOf("huawei", ignoreCase = true) <= -1) {
            return
        }
        // getToken is a blocking call, so the token work runs on a new thread instead of the
        // caller's thread.
        Thread{
            try {
                val appId = AGConnectServicesConfig.fromContext(application).getString("client/app_id")
                LogUtils.d("appId---$appId")
                // The id read from the AGConnect config is passed as the token scope owner, and
                // "HCM" selects the push scope.
                val token: String = HmsInstanceId.getInstance(application).getToken(appId, "HCM")
                savePushRegId(token)
                LogUtils.d("initHuaweiPush---token = $token")
                val listener =
                    OnCompleteListener<Void> { task ->
                        if (task.isSuccessful) {
                            LogUtils.d("initHuaweiPush---turnOnPush Complete")
                        } else {
                            LogUtils.d("initHuaweiPush---turnOnPush failed: ret=" + task.exception.message)
                        }
                    }
                // turnOnPush completes asynchronously, and its listener only logs the outcome.
                HmsMessaging.getInstance(application).turnOnPush().addOnCompleteListener(listener)
                // JPush is stopped so it does not run alongside HMS.
                JPushInterface.stopPush(application)
            } catch (e: ApiException) {
                LogUtils.e("initHuaweiPush---$e")
                // An ApiException from the token request or the setup hands over to JPush, still
                // on this background thread.
                initJPush(application)
            }
        }.start()
    }

    private fun initOppoPush(application: Application) {
        try {
            HeytapPushManager.init(application, true)
            val appKey = "YOUR_OPPO_APP_KEY"
            val appSecret = "YOUR_OPPO_APP_SECRET"
            // Registration is asynchronous, so the id is saved later from onRegister rather than
            // here.
            HeytapPushManager.register(
                application, appKey, appSecret,
                object : ICallBackResultService {
                    override fun onRegister(p0: Int, p1: String?) {
                        // A null registration id is stored as an empty string.
                        savePushRegId(p1 ?: "")
                        println("ApplicationInitModel---oppoPush--onRegister--p0[$p0],regId[$p1]")
                    }

                    override fun onUnRegister(p0: Int) {
                        println("ApplicationInitModel---oppoPush--onUnRegister--p0[$p0]")
                    }

                    override fun onGetPushStatus(p0: Int, p1: Int) {
                        println("ApplicationInitModel---oppoPush--onGetPushStatus--p0[$p0],p1[$p1]")
                    }

                    override fun onGetNotificationStatus(p0: Int, p1: Int) {
                        println("ApplicationInitModel---oppoPush--onGetNotificationStatus--p0[$p0],p1[$p1]")
                    }

                    override fun onSetPushTime(p0: Int, p1: String?) {
                        println("ApplicationInitModel---oppoPush--onSetPushTime--p0[$p0],p1[$p1]")
                    }
                }
            )
            HeytapPushManager.requestNotificationPermission()
            // JPush is stopped as soon as register returns, possibly before onRegister has fired.
            JPushInterface.stopPush(application)
        } catch (e: Exception) {
            e.printStackTrace()
            println("ApplicationInitModel---oppoPush--catch--${Unit}")
            // Any exception during Heytap setup falls back to JPush.
            initJPush(application)
        }
    }

    /**
     * 初始化默认推送
     * @param application Application
     */
    private fun initJPush(application: Application) {
        JPushInterface.init(application)
        // The id is read right after init and saved as returned, without waiting for registration.
        val registrationID = JPushInterface.getRegistrationID(application)
        savePushRegId(registrationID)
    }

    /**
     * 保存推送id
     * @param pushRegId String
     */
    private fun savePushRegId(pushRegId: String) {
        // Each call overwrites the stored value, so whichever channel reports last wins.
        SPUtils.getInstance().put("push_registration_id", pushRegId)
        LogUtils.dTag("savePushRegId", pushRegId)
    }

}
