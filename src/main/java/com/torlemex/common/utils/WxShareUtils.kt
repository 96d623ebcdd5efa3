/*
 * Shares web pages to WeChat and prepares thumbnail bitmaps for those shares. getShareBitmap
 * downloads an image URL with Glide through the SchedulerUtils.ioToMain transform. It shrinks any
 * image over 100 pixels on a side and passes the bitmap, or null on failure, to a callback. The
 * caller can then hand that bitmap to shareWeb. shareWeb builds its own IWXAPI from WXUtil's app
 * id, so it does not depend on WXUtil.registerApp having run.
 */
package com.torlemex.common.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.Toast
import com.bumptech.glide.Glide
import com.torlemex.baselib.rx.SchedulerUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

object WxShareUtils {
    fun shareWeb(
        context: Context,
        scene: Int,
        webUrl: String?,
        title: String?,
        content: String?,
        bitmap: Bitmap?
    ) {
        // A fresh API object is created on every call; WXUtil.wxApi is not used here.
        val iwxapi = WXAPIFactory.createWXAPI(context, WXUtil.instance.wxAppId)
        if (!iwxapi.isWXAppInstalled) {
            Toast.makeText(context, "您还未安装微信!", Toast.LENGTH_SHORT).show()
            return
        }

        val webPage = WXWebpageObject()
        webPage.webpageUrl = webUrl
        val msg = WXMediaMessage(webPage)
        msg.title = title
        msg.description = content

        //未传入图片时使用默认缩略图
        val thumb = BitmapFactory.decodeResource(context.resources, WXUtil.instance.wxShareDefaultThumbImageReg)
        msg.setThumbImage(bitmap ?: thumb)

        val req = SendMessageToWX.Req()
        req.transaction = "webpage"
        req.message = msg
        // The scene value goes straight to the SDK; callers pick one of the SendMessageToWX.Req
        // scene constants.
        req.scene = scene
        iwxapi.sendReq(req)
    }

    /**
     * 下载分享资源
     */
    fun getShareBitmap(context: Context, imageUrl: String, subscribe: (Bitmap?) -> Unit) {
        println("share image url = $imageUrl")
        Observable.create<Bitmap> { emitter ->
            val bitmap: Bitmap = Glide.with(context).asBitmap().load(imageUrl).submit().get()
            // If either side exceeds 100, the image is forced to exactly 100x100 without keeping
            // its aspect ratio. For example, 400x200 becomes 100x100, while 80x60 passes through
            // unchanged.
            if (bitmap.height > 100 || bitmap.width > 100)
                emitter.onNext(Bitmap.createScaledBitmap(bitmap, 100, 100, true))
            else
                emitter.onNext(bitmap)
            emitter.onComplete()
        }
            .compose(SchedulerUtils.ioToMain())
            .subscribe(object : Observer<Bitmap> {
                // Holds the last onNext value. The callback fires only from onComplete or onError,
                // so it is invoked once per load.
                private var tempBitmap: Bitmap? = null
                override fun onComplete() {
                    subscribe(tempBitmap)
                }

                override fun onSubscribe(d: Disposable?) {
                }

                override fun onNext(t: Bitmap?) {
                    tempBitmap = t
                }

                // A failed load ends here, and subscribe is called with null in that case.
                override fun onError(e: Throwable?) {
                    subscribe(null)
                }
            })
    }
}
