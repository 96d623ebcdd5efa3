/*
 * Handles JPush callbacks. When a notification is opened, all notifications are cleared and the
 * extras JSON is parsed for link and data, which CMPushUtil uses to open a screen. When a
 * notification arrives, dataType "2" plays a voice prompt chosen from phrases in voiceContent.
 * dataType "3" opens the refresh-token screen, but only while a token is stored. Both handlers
 * swallow any exception, so malformed extras do nothing.
 */
package com.torlemex.app.technician.push

import android.content.Context
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.torlemex.baselib.utils.PreferenceUtils
import com.torlemex.common.voice.VoiceMange

class JPushMsgReceiver: JPushMessageReceiver() {


    /**
     * 点击通知
     */
    override fun onNotifyMessageOpened(p0: Context?, p1: NotificationMessage?) {
        LogUtils.d("打开通知--$p1")
        try {
            // Clearing runs before parsing, so the notifications are removed even when the extras
            // cannot be parsed.
            JPushInterface.clearAllNotifications(p0)
            val jsonBean = GsonUtils.fromJson(p1?.notificationExtras, OpenedPushBean::class.java)
            // link selects the destination; data becomes linkParam, which only "orderDetail"
            // reads.
            CMPushUtil.get().toJumpActivity(jsonBean.link, jsonBean.data)
        } catch (e: Exception) {

        }
    }

    /**
     * 接收推送通知
     */
    override fun onNotifyMessageArrived(p0: Context?, p1: NotificationMessage?) {
        super.onNotifyMessageArrived(p0, p1)
        LogUtils.d("推送来了--$p1")
        try {
            val jsonBean = GsonUtils.fromJson(p1?.notificationExtras, ArrivedPushBean::class.java)
            LogUtils.d(jsonBean, "type = " + jsonBean.dataType)
            if (jsonBean.dataType == "2") {
                val fileName: String
                // The phrases are checked in this order and the first match wins. Text containing
                // both 新订单 and 服务已完成 plays voice_jiedan.wav.
                if(jsonBean.voiceContent.contains("新订单")){
                    fileName = "voice_jiedan.wav"
                }else if(jsonBean.voiceContent.contains("服务已开始")){
                    fileName = "voice_dianjikaishi.wav"
                }else if(jsonBean.voiceContent.contains("即将结束")){
                    fileName = "voice_daojishi.wav"
                }else if(jsonBean.voiceContent.contains("服务已完成")){
                    fileName = "voice_dianjiwancheng.wav"
                }else if(jsonBean.voiceContent.contains("点击服务完成")){
                    fileName = "voice_chaoshi.wav"
                }else {
                    fileName = ""
                }
                // Text matching no phrase leaves fileName empty, so no sound plays.
                if(fileName.isNotEmpty()){
                    VoiceMange.createVoiceMange()?.playWav(p0, fileName)
                }
            }else if (jsonBean.dataType == "3") {
                // The notification's visible content text is passed to the refresh-token screen as
                // its "content" extra.
                jumpRefreshToken(p1?.notificationContent)
            }

        } catch (e: Exception) {

        }
    }


    override fun onRegister(p0: Context?, p1: String?) {
        super.onRegister(p0, p1)
        //注册成功
        LogUtils.d("极光推送注册--$p1")
    }


    override fun onMessage(p0: Context?, p1: CustomMessage?) {
        super.onMessage(p0, p1)
        LogUtils.d("自定义消息[$p1]")
    }

    private fun jumpRefreshToken(content: String?) {
        // Without a stored token, no screen opens.
        if (isLogin()) {
            ARouter.getInstance()
                .build("/app/activity/refreshToken")
                .withString("content", content)
                .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                .navigation()
        }
    }

    /**
     * 是否已经登录
     *
     * @return true：已登录，false：未登录
     */
    private fun isLogin(): Boolean {
        // Reads through the PreferenceUtils delegate with key "token" and default "". An absent
        // token therefore counts as logged out.
        val token: String by PreferenceUtils("token", "")
        // Only whether the token is set is logged, never its value.
        LogUtils.dTag("JPushMsgReceiver", "token is " + if (token.isEmpty()) "empty" else "set")
        return token.isNotEmpty()
    }

    /**
     * 点击推送消息通知打开的Bean
     */
    data class OpenedPushBean(val data: String, val dataType: String, val link: String)
    /**
     * 接收推送通知的Bean
     *
     * dataType为2时播放语音，为3时跳转刷新token页面
     */
    data class ArrivedPushBean(val dataType: String, val voiceContent: String)


}
