package com.torlemex.app.technician.im

import android.app.Application
import android.util.Log
import com.netease.nimlib.sdk.NIMClient
import com.qiyukf.unicorn.api.Unicorn
import com.torlemex.baselib.app.ApplicationInitModel
import com.qiyukf.unicorn.api.YSFOptions
import com.torlemex.im.IMHelp
import com.torlemex.im.api.NimUIKit
import com.torlemex.im.common.util.log.LogUtil

/**
 * Application：公共初始化在启动时；云信、七鱼等 SDK 在用户同意协议后由启动页调用 initSdk 初始化
 */
class IMAppcation : Application() {

    override fun onCreate() {
        super.onCreate()
        //工具类、界面栈、路由：推送、外链等入口不经过启动页也要能跳转
        ApplicationInitModel.init(this)
    }

    fun initSdk() {
        LogUtil.init(cacheDir.absolutePath + "/nim/log", Log.INFO, false)
        //云信通知栏与 UIKit
        NIMClient.toggleNotification(AppUserPreferences.getNotificationToggle())
        NIMClient.updateStatusBarNotificationConfig(AppUserPreferences.getStatusConfig() ?: IMHelp.getNotificationConfig())
        NimUIKit.init(this)
        //七鱼客服
        Unicorn.init(this, QIYU_APP_KEY, YSFOptions(), null)
    }

    companion object {
        private const val QIYU_APP_KEY = "QIYU_APP_KEY_PLACEHOLDER"
    }
}
