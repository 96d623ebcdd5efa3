/*
 * Shares a titled link with a summary and an image to QQ. The values go into a Bundle of the
 * default share type, which is passed with the caller's listener to the Tencent SDK.
 * ShareUiListener reduces the SDK's four callbacks to one abstract success hook.
 */
package com.torlemex.common.utils

import android.app.Activity
import android.os.Bundle
import com.blankj.utilcode.util.ToastUtils
import com.tencent.connect.share.QQShare
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError

/**
 * QQ 分享（图文链接）。结果经 Tencent.onActivityResultData 回到 ShareUiListener
 */
object QQShareUtils {

    private const val qq_app_id = "YOUR_QQ_APP_ID"

    fun shareQQ(
        activity: Activity,
        title: String,
        summary: String,
        targetUrl: String,
        imageUrl: String,
        listener: ShareUiListener
    ) {
        val params = Bundle().apply {
            putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT)
            putString(QQShare.SHARE_TO_QQ_TITLE, title)
            putString(QQShare.SHARE_TO_QQ_SUMMARY, summary)
            putString(QQShare.SHARE_TO_QQ_TARGET_URL, targetUrl)
            putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl)
        }
        // A Tencent instance is obtained from the app id on every share, bound to the application
        // context.
        Tencent.createInstance(qq_app_id, activity.applicationContext).shareToQQ(activity, params, listener)
    }

    /**
     * 分享结果：成功时 onShareComplete；失败提示原因，取消不提示
     */
    abstract class ShareUiListener : IUiListener {
        abstract fun onShareComplete()

        override fun onComplete(response: Any?) {
            onShareComplete()
        }

        override fun onError(error: UiError?) {
            // Error code -6 gets the install hint; every other code, and a null error, gets the
            // generic failure toast.
            ToastUtils.showShort(if (error?.errorCode == -6) "请先安装QQ" else "分享失败")
        }

        override fun onCancel() {}

        override fun onWarning(code: Int) {}
    }
}
