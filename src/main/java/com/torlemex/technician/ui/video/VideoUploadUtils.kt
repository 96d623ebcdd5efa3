/*
 * Uploads one video file through a VOD upload client, using an upload address and credential
 * passed in by the caller, and reposts every upload callback onto the main thread through a single
 * Handler. startUpload stops the client of any earlier call, builds a new client from the
 * application context, registers the callback, queues the video with its file name as title and
 * the thumbnail path as cover, and then starts it. The current client is the only shared state:
 * onBackPressed stops it, onDestroy stops and drops it, and onStart and onStop do nothing.
 */
package com.torlemex.technician.ui.video

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.alibaba.sdk.android.vod.upload.VODUploadCallback
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo
import com.alibaba.sdk.android.vod.upload.model.VodInfo

/**
 * 视频点播上传：用服务端下发的上传地址和凭证把合成后的视频传到点播，回调都在主线程。
 * 上传在页面进入后台时继续；返回或销毁时停止。
 */
class VideoUploadUtils {

    interface OnVideoUploadListener {
        fun onStart()
        fun onProgress(progress: Int)
        fun onSucceed()
        fun onTokenExpired()
        fun onError(msg: String?)
    }

    /**
     * Every listener call is posted through this handler, so it runs on the main thread whatever
     * thread the client reports on.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var uploader: VODUploadClientImpl? = null

    fun startUpload(
        activity: Activity,
        videoPath: String,
        thumbPath: String,
        uploadAddress: String,
        uploadAuth: String,
        listener: OnVideoUploadListener?
    ) {
        // A client from an earlier call is stopped before it is replaced, so one instance drives
        // one upload at a time.
        uploader?.stop()
        // The application context is used, so the client does not hold on to the Activity.
        val client = VODUploadClientImpl(activity.applicationContext)
        uploader = client
        client.init(object : VODUploadCallback() {
            override fun onUploadStarted(info: UploadFileInfo) {
                // The address and credential are set for the file only when its upload starts, and
                // are taken from this call's parameters.
                client.setUploadAuthAndAddress(info, uploadAuth, uploadAddress)
                mainHandler.post { listener?.onStart() }
            }

            override fun onUploadProgress(info: UploadFileInfo, uploadedSize: Long, totalSize: Long) {
                // The multiplication is done in Long, so large files cannot overflow: 512 of 2048
                // bytes gives 25. A totalSize of 0 gives 0 instead of dividing by zero.
                val progress = if (totalSize > 0) (uploadedSize * 100 / totalSize).toInt() else 0
                mainHandler.post { listener?.onProgress(progress) }
            }

            override fun onUploadSucceed(info: UploadFileInfo) {
                mainHandler.post { listener?.onSucceed() }
            }

            override fun onUploadFailed(info: UploadFileInfo, code: String, message: String) {
                // Only the message reaches the listener; the error code is dropped.
                mainHandler.post { listener?.onError(message) }
            }

            override fun onUploadTokenExpired() {
                mainHandler.post { listener?.onTokenExpired() }
            }
        })
        client.addFile(videoPath, VodInfo().apply {
            // The title is the part of the path after the last slash, so "/a/b/clip.mp4" gives
            // "clip.mp4".
            title = videoPath.substringAfterLast('/')
            coverUrl = thumbPath
        })
        client.start()
    }

    fun onStart() {}

    fun onStop() {}

    fun onBackPressed() {
        uploader?.stop()
    }

    fun onDestroy() {
        uploader?.stop()
        // With the client cleared, a later onBackPressed or onDestroy does nothing.
        uploader = null
    }
}
