/*
 * Handles Xiaomi push callbacks for the technician app. When a notification arrives, its extras
 * map decides what happens: dataType "2" plays a bundled wav clip chosen by a phrase in
 * voiceContent, and dataType "3" opens the refresh-token route, but only when a token is stored. A
 * click clears the app's notifications and hands the extras' link and data to CMPushUtil for
 * navigation. The register command result is logged as success when resultCode is 0; the other
 * callbacks only log.
 */
package com.torlemex.app.technician.push

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.torlemex.baselib.utils.PreferenceUtils
import com.torlemex.common.voice.VoiceMange
import com.xiaomi.mipush.sdk.MiPushClient
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver

class MiPushMsgReceiver : PushMessageReceiver() {
    companion object{
        const val TAG = "MiPushMsgReceiver"
    }

    override fun onNotificationMessageArrived(context: Context?, message: MiPushMessage?) {
        super.onNotificationMessageArrived(context, message)
        LogUtils.dTag(TAG, "通知消息到达客户端时调用--$message")
        val msgData = message?.extra
        // Nothing happens unless both the message and its extras map are present.
        if (message != null && msgData != null) {
            val dataType = msgData.get("dataType")
            println("dataType= $dataType   ${dataType?.javaClass}")
            // dataType is compared as a string, so only the exact values "2" and "3" trigger any
            // action.
            if (dataType == "2") {
                val voiceContent = msgData.get("voiceContent") ?: ""
                println("voiceContent= $voiceContent   ${voiceContent.javaClass}")

                var voiceStr = ""
                // The first matching branch wins, so the order of checks decides the clip when a
                // text holds more than one phrase.
                when {
                    voiceContent.contains("新订单") -> {
                        voiceStr = "voice_jiedan.wav"
                    }
                    voiceContent.contains("服务已开始") -> {
                        voiceStr = "voice_dianjikaishi.wav"
                    }
                    voiceContent.contains("即将结束") -> {
                        voiceStr = "voice_daojishi.wav"
                    }
                    voiceContent.contains("服务已完成") -> {
                        voiceStr = "voice_dianjiwancheng.wav"
                    }
                    voiceContent.contains("点击服务完成") -> {
                        voiceStr = "voice_chaoshi.wav"
                    }
                }
                // If no phrase matched, voiceStr stays empty and no sound plays.
                if (voiceStr.isNotEmpty()) {
                    // The safe call skips playback when createVoiceMange returns null.
                    VoiceMange.createVoiceMange()?.playWav(context, voiceStr)
                }
            }else if (dataType == "3") {
                // For type 3 the message description, not an extras entry, is forwarded as the
                // route's content.
                val voiceContent = message.description
                jumpRefreshToken(voiceContent)
            }
        }
    }

    override fun onNotificationMessageClicked(context: Context?, message: MiPushMessage?) {
        super.onNotificationMessageClicked(context, message)
        LogUtils.dTag(TAG, "点击通知--$message")
        // Notifications are cleared even when the click carries no extras.
        MiPushClient.clearNotification(context)
        val msgData = message?.extra
        if (msgData != null) {
            //  跳转地址
            val link = msgData["link"] ?: ""
            //  跳转参数
            val data = msgData["data"] ?: ""

            //  类型
            println("link= $link   ${link.javaClass}")
            println("data= $data   ${data.javaClass}")

            // Missing link or data keys reach toJumpActivity as empty strings.
            CMPushUtil.get().toJumpActivity(link, data)
        }
    }

    override fun onRequirePermissions(context: Context?, permissions: Array<out String>?) {
        super.onRequirePermissions(context, permissions)
        LogUtils.dTag(TAG, "权限--$permissions")
    }

    override fun onReceivePassThroughMessage(context: Context?, message: MiPushMessage?) {
        super.onReceivePassThroughMessage(context, message)
        LogUtils.dTag(TAG, "穿透通知--$message")
    }

    override fun onReceiveRegisterResult(context: Context?, message: MiPushCommandMessage?) {
        super.onReceiveRegisterResult(context, message)
        LogUtils.dTag(TAG, "小米注册--$message")
    }

    override fun onCommandResult(context: Context?, message: MiPushCommandMessage?) {
        super.onCommandResult(context, message)
        if (message != null) {
            // Only the register command gets a success or failure log; any other command is logged
            // whole.
            if ("register" == message.getCommand()) {
                if (message.resultCode == 0L) {
                    LogUtils.dTag(TAG, "小米Command--注册成功")
                } else {
                    LogUtils.dTag(TAG, "小米Command--注册失败")
                }
            }else{
                LogUtils.dTag(TAG, "小米Command--$message")
            }
        }
    }

    /**
     * Opens the refresh-token route with a fade in and out, only when isLogin reports a stored
     * token.
     */
    private fun jumpRefreshToken(content:String){
        if(isLogin()) {
            ARouter.getInstance()
                .build("/app/activity/refreshToken")
                .withString("content", content)
                .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                .navigation()
        }
    }

    private fun isLogin():Boolean{
        // The token is read through the PreferenceUtils delegate under the key "token", with an
        // empty default.
        val token: String by PreferenceUtils("token", "")
        // Only whether the token is set is logged, never its value.
        LogUtils.dTag(TAG, "token is ${if (token.isNotEmpty()) "set" else "empty"}")
        return token.isNotEmpty()
    }
}
