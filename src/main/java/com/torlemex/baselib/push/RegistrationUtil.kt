package com.torlemex.baselib.push

import android.content.Context

import cn.jpush.android.api.JPushInterface

import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils

/**
 * JPushUtil
 */
class RegistrationUtil {

    /**
     * 获取推送Id，为空时返回 "0"
     */
    fun getPushRegistration(context: Context?): String {
        // The id saved by whichever push channel registered (JPush, Huawei or OPPO), else JPush's
        // own, which can be null or empty until JPush registration completes.
        var registrationId = SPUtils.getInstance().getString("push_registration_id").ifEmpty { JPushInterface.getRegistrationID(context) }
        if (registrationId == null) {
            registrationId = ""
        }
        LogUtils.e("推送Id", registrationId)
        // Callers get "0" instead of an empty ID.
        return if (registrationId.isEmpty()) "0" else registrationId
    }

    /**
     * 设备制造商
     */
    val manufacturer: String
        get() = DeviceUtils.getManufacturer()

    /**
     * 设备型号
     */
    val model: String
        get() = DeviceUtils.getModel()

    companion object {
        private var instance: RegistrationUtil? = null

        fun instance(): RegistrationUtil? {
            if (instance == null) {
                synchronized(RegistrationUtil::class.java) {
                    if (instance == null) {
                        instance = RegistrationUtil()
                    }
                }
            }
            return instance
        }
    }
}
