package com.torlemex.baselib.app

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.Utils
import com.torlemex.baselib.lifecycle.ActivityLifCallbacks
import com.torlemex.common.utils.WXUtil

/**
 * 同意用户协议后的公共初始化：工具类、界面栈、路由、微信
 */
class ApplicationInitModel {

    companion object {
        private var isInit = false

        fun init(app: Application) {
            if (isInit) return
            isInit = true
            Utils.init(app)
            //界面栈：HttpExt、ActivityManage 取当前界面
            app.registerActivityLifecycleCallbacks(ActivityLifCallbacks())
            //路由表由编译期的 register 步骤写入 LogisticsCenter
            ARouter.init(app)
            WXUtil.instance.registerApp(app)
        }
    }
}
