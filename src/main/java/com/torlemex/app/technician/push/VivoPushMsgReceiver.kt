/*
 * Receives vivo push callbacks. Each handler only writes a debug log, and the arrival handler
 * returns true; no sound, navigation or token handling happens here.
 */
package com.torlemex.app.technician.push

import android.content.Context
import com.blankj.utilcode.util.LogUtils
import com.vivo.push.NoPorGuard
import com.vivo.push.model.UPSNotificationMessage
import com.vivo.push.sdk.BasePushMessageReceiver

@NoPorGuard
class VivoPushMsgReceiver : BasePushMessageReceiver() {
    companion object {
        private const val TAG = "VivoPushMsgReceiver"
    }

    override fun onNotificationMessageClicked(context: Context?, message: UPSNotificationMessage?) {
        LogUtils.dTag(TAG, "vivo--onNotificationMessageClicked--$message")
    }
    override fun onNotificationMessageArrived(
        context:Context?, message:UPSNotificationMessage?
    ):Boolean {
        LogUtils.dTag(TAG, "vivo--onNotificationMessageArrived--$message")
        // The arrival callback returns true every time, whatever the message contains.
        return true
    }

    override fun onReceiveRegId(context:Context?, regId:String?) {
        LogUtils.dTag(TAG, "vivo--ReceiveRegId--$regId")
    }
}
