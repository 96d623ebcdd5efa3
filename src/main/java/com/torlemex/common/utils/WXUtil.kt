/*
 * Wraps the WeChat Open SDK so one shared, lazily created instance can handle WeChat login and
 * payment. registerApp must be called first. It creates the IWXAPI stored in wxApi and listens for
 * the SDK's refresh broadcast, re-registering the app id whenever that broadcast arrives.
 * weChatAuth and weChatPay each scan installed packages for WeChat, show a toast and return if it
 * is missing, and otherwise build a request and send it through wxApi. If registerApp never ran,
 * wxApi is null and the safe-call send does nothing.
 */
package com.torlemex.common.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.torlemex.baselib.ext.showToast
import com.torlemex.common.R
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlin.LazyThreadSafetyMode

class WXUtil private constructor(){
    companion object{
        /**
         * Read through wxAppId both when the API is created and when it is re-registered;
         * WxShareUtils also reads it through WXUtil.instance.
         */
        private const val tech_app_id = "YOUR_WECHAT_APP_ID"

        /**
         * SYNCHRONIZED lazy init means the first access from any thread creates the single WXUtil,
         * and every later access returns that same object.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            WXUtil()
        }
    }

    val wxAppId: String
        get() = tech_app_id

    val wxShareDefaultThumbImageReg: Int
        get() = R.mipmap.iv_logo_tech

    /**
     * Stays null until registerApp runs, so both request methods silently send nothing before
     * then.
     */
    var wxApi: IWXAPI? = null

    //注册到微信
    fun registerApp(context: Context) {
        wxApi = WXAPIFactory.createWXAPI(context, wxAppId, true)

        // The receiver re-registers the app id on the existing wxApi each time the refresh
        // broadcast is delivered to this context.
        context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(p0: Context?, p1: Intent?) {
                wxApi?.registerApp(wxAppId)
            }

        },IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"))
    }

    /**
     * 微信授权登录
     */
    fun weChatAuth(context: Context, statePath: String = "") {
        // This check uses the SDK's own installed test and only runs when wxApi exists; the
        // package scan below runs in every case.
        if (wxApi != null && !wxApi!!.isWXAppInstalled) {
            context.showToast("您当前未安装微信")
            return
        }

        //微信未安装
        if (!isWXAppInstalled(context)) {
            context.showToast("您当前未安装微信")
            return
        }
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        // The state is a fixed prefix plus statePath, so the default empty path gives
        // "com.torlemex.app.user.auth/".
        req.state = "com.torlemex.app.user.auth/$statePath"
        wxApi?.sendReq(req)
    }

    /**
     * 请求微信支付
     */
    fun weChatPay(context: Context,
                  appId: String,           // 应用APPID
                  packageStr : String,
                  partnerId : String,      // 商户号
                  prepayId : String,       // 支付交易会话ID
                  sign : String,           // 签名
                  timestamp : String,      // 时间戳
                  nonceStr : String) {      // 随机字符串

        //微信未安装
        if (!isWXAppInstalled(context)) {
            context.showToast("您当前未安装微信")
            return
        }
        // All payment fields, including sign, are passed through unchanged; this method computes
        // or checks nothing.
        val req = PayReq()
        req.appId = appId
        req.packageValue = packageStr
        req.partnerId = partnerId
        req.prepayId = prepayId
        req.sign = sign
        req.timeStamp = timestamp
        req.nonceStr = nonceStr

        wxApi?.sendReq(req)
    }

    /**
     * Walks the whole installed-package list and returns true if any entry is com.tencent.mm; an
     * empty list returns false.
     */
    private fun isWXAppInstalled(context: Context): Boolean {
        val manager = context.packageManager
        val pinfo = manager.getInstalledPackages(0)
        var flag = false
        for (i in pinfo.indices) {
            if (pinfo[i].packageName == "com.tencent.mm") {
                flag = true
            }
        }
        return flag
    }
}
