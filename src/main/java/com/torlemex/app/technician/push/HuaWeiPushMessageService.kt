/*
 * Handles Huawei HMS push callbacks after the superclass has processed each one. A new token is
 * saved to SPUtils under "push_registration_id" so other code can read it. Token errors and
 * received messages are only logged.
 */
package com.torlemex.app.technician.push

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage

class HuaWeiPushMessageService: HmsMessageService() {

    override fun onNewToken(p0: String?) {
        super.onNewToken(p0)
        // A null token is stored as an empty string and replaces any registration id saved
        // earlier.
        savePushRegId(p0 ?: "")
        LogUtils.d(TAG, "onNewToken--$p0")
    }


    override fun onTokenError(p0: Exception?) {
        super.onTokenError(p0)
        LogUtils.e(TAG, "onTokenError--$p0")
    }

    override fun onMessageReceived(p0: RemoteMessage?) {
        super.onMessageReceived(p0)
        LogUtils.d(TAG, "onMessageReceived--$p0")
    }



    /**
     * 保存push注册id
     */
    private fun savePushRegId(str: String) {
        SPUtils.getInstance().put("push_registration_id", str)
        LogUtils.dTag("savePushRegId", str)
    }

    companion object {
        private const val TAG = "HuaWeiPushMessageService"
    }
}
