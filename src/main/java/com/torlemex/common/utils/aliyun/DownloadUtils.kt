/*
 * Downloads with a plain HttpURLConnection on a new thread and writes to a file named after the
 * URL's last path segment. onStart runs on the calling thread before the worker starts. Each call
 * starts its own thread, so overlapping downloads run side by side and lastFile ends as whichever
 * finished last.
 */
package com.torlemex.common.utils.aliyun

import android.content.Context
import android.os.Environment
import android.os.Handler
import android.os.Looper
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * 视频下载：把 url 的视频保存到应用的 Movies 目录（无外部存储时为 files/Movies），
 * 回调 onStart、onProgress(0..100)、onCompletion 或 onError，均在主线程
 */
class DownloadUtils {

    interface OnDownloadListener {
        fun onStart()
        fun onProgress(progress: Int)
        fun onError(msg: String?)
        fun onCompletion()
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    /** The file of the last finished download, or null. */
    var lastFile: File? = null
        private set

    fun startDownload(context: Context?, url: String, listener: OnDownloadListener?) {
        if (context == null || url.isEmpty()) {
            // A null context or an empty URL fails at once on the calling thread, and no thread is
            // started.
            listener?.onError("下载地址错误")
            return
        }
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES)
            ?: File(context.filesDir, Environment.DIRECTORY_MOVIES)
        listener?.onStart()
        Thread {
            try {
                dir.mkdirs()
                val name = url.substringAfterLast('/').substringBefore('?').ifEmpty { "${System.currentTimeMillis()}.mp4" }
                val file = File(dir, name)
                val conn = URL(url).openConnection() as HttpURLConnection
                try {
                    if (conn.responseCode !in 200..299) throw IllegalStateException("下载失败(${conn.responseCode})")
                    val total = conn.contentLengthLong
                    var done = 0L
                    var lastPercent = -1
                    conn.inputStream.use { input ->
                        file.outputStream().use { out ->
                            val buf = ByteArray(8192)
                            while (true) {
                                val n = input.read(buf)
                                if (n < 0) break
                                out.write(buf, 0, n)
                                done += n
                                // contentLengthLong is -1 when the server sends no length, so
                                // progress stays at 0 until the final 100. With a length of
                                // 1,000,000, reading 8,192 bytes gives 0 and reading 10,000 gives
                                // 1.
                                val percent = if (total > 0) (done * 100 / total).toInt() else 0
                                // Only a change of percent is posted, so the main thread gets at
                                // most about 101 progress calls, however small the reads are.
                                if (percent != lastPercent) {
                                    lastPercent = percent
                                    mainHandler.post { listener?.onProgress(percent) }
                                }
                            }
                        }
                    }
                } finally {
                    conn.disconnect()
                }
                lastFile = file
                mainHandler.post {
                    listener?.onProgress(100)
                    listener?.onCompletion()
                }
            } catch (e: Exception) {
                mainHandler.post { listener?.onError(e.message ?: "下载失败") }
            }
        }.start()
    }
}
