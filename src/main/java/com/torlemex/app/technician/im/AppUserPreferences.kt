package com.torlemex.app.technician.im

import com.netease.nimlib.sdk.StatusBarNotificationConfig
import com.torlemex.baselib.utils.GsonUtils
import com.torlemex.baselib.utils.PreferenceUtils

/**
 * 云信的用户设置：消息通知开关、通知栏提醒方式
 */
object AppUserPreferences {

    private const val KEY_NOTIFICATION_TOGGLE = "im_notification_toggle"
    private const val KEY_STATUS_CONFIG = "im_status_bar_notification_config"

    fun getNotificationToggle(): Boolean {
        val toggle: Boolean by PreferenceUtils(KEY_NOTIFICATION_TOGGLE, true)
        return toggle
    }

    fun getStatusConfig(): StatusBarNotificationConfig? {
        val json: String by PreferenceUtils(KEY_STATUS_CONFIG, "")
        return GsonUtils.stringToJson(json, StatusBarNotificationConfig::class.java)
    }

    fun setStatusConfig(config: StatusBarNotificationConfig?) {
        var json: String by PreferenceUtils(KEY_STATUS_CONFIG, "")
        json = if (config == null) "" else GsonUtils.jsonToString(config)
    }
}
