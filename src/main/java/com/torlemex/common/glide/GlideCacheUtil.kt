/*
 * Reports and clears Glide's image cache through one lazily created singleton. getCacheSize walks
 * the photo cache directory recursively and formats the byte total. clearImageAllCache empties the
 * disk cache, then the memory cache. Disk clearing runs on a worker thread when called from the
 * main thread. Memory clearing happens only on the main thread, so only a main-thread call clears
 * both.
 */
package com.torlemex.common.glide

import android.content.Context
import android.os.Looper
import com.bumptech.glide.Glide
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Glide 缓存工具：缓存大小、清除缓存
 *
 * The disk cache is Glide's default one, cacheDir/image_manager_disk_cache (the project sets no
 * other disk cache).
 */
class GlideCacheUtil private constructor() {

    /** 图片磁盘缓存大小，如 "1.2MB" */
    fun getCacheSize(context: Context): String {
        return try {
            formatSize(getFolderSize(getCacheDir(context)).toDouble())
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure while sizing is reported as 0B.
            formatSize(0.0)
        }
    }

    /** 清除图片磁盘缓存和内存缓存 */
    fun clearImageAllCache(context: Context) {
        clearImageDiskCache(context)
        clearImageMemoryCache(context)
    }

    /**
     * Glide must clear the disk cache off the main thread. From the main thread this waits (up
     * to DISK_CLEAR_WAIT_MS) for the worker, so a size read right after sees the emptied cache.
     */
    private fun clearImageDiskCache(context: Context) {
        val appContext = context.applicationContext
        val clear = Runnable {
            try {
                Glide.get(appContext).clearDiskCache()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // On a background thread the clear runs in place and blocks the caller.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            val thread = Thread(clear, "glide-clear-disk-cache")
            thread.start()
            try {
                // If the worker needs more than 3000 ms, this returns while the clear is still
                // running, and a size read right after may still count leftover files.
                thread.join(DISK_CLEAR_WAIT_MS)
            } catch (e: InterruptedException) {
                // Restores the interrupt flag so that callers can still see the interruption.
                Thread.currentThread().interrupt()
            }
        } else {
            clear.run()
        }
    }

    /** 清除内存缓存（只能在主线程） */
    private fun clearImageMemoryCache(context: Context) {
        // Off the main thread, the memory cache is left as it is and no error is raised.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(context).clearMemory()
        }
    }

    private fun getCacheDir(context: Context): File? = Glide.getPhotoCacheDir(context)

    private fun getFolderSize(file: File?): Long {
        if (file == null || !file.exists()) return 0L
        if (file.isFile) return file.length()
        // listFiles gives null for an unreadable directory, and that directory counts as 0.
        return file.listFiles()?.sumOf { getFolderSize(it) } ?: 0L
    }

    /** 格式化单位：B、KB、MB、GB、TB，保留一位小数 */
    private fun formatSize(size: Double): String {
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        var value = size
        var index = 0
        // Divides by 1024 until the value is below 1024 or the unit reaches TB. For example, 1536
        // becomes 1.5 KB, shown as 1.5KB, while 500 stays 500B.
        while (value >= 1024 && index < units.size - 1) {
            value /= 1024
            index++
        }
        if (index == 0) {
            return "${value.toLong()}${units[0]}"
        }
        // Rounds HALF_UP to one decimal, so a value of 1.25 becomes 1.3.
        val text = BigDecimal(value).setScale(1, RoundingMode.HALF_UP).toPlainString()
        return "$text${units[index]}"
    }

    companion object {
        private const val DISK_CLEAR_WAIT_MS = 3000L

        @Volatile
        private var instance: GlideCacheUtil? = null

        fun getInstance(): GlideCacheUtil {
            // Double-checked locking: the volatile read skips the lock once the instance exists.
            // The second check inside the lock stops two threads from each creating an instance.
            return instance ?: synchronized(GlideCacheUtil::class.java) {
                instance ?: GlideCacheUtil().also { instance = it }
            }
        }
    }
}
