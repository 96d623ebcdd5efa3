/*
 * Holds recording duration limits in one shared, lazily created instance whose fields callers read
 * and change directly.
 */
package com.torlemex.common.singleton

class GetVideoRecordMaxTimeSingleton {
    val secondTime = 1000        // 1秒转1000毫秒

    var videoRecordMaxTime: Int = 0       //录制的最大时长， 默认0

    var videoRecordMinTime: Int = 2         //录制的最小时长， 默认是2秒钟

    companion object {        //单例模式
        private var instance: GetVideoRecordMaxTimeSingleton? = null
        /**
         * Checks for the instance both before and inside the lock, so it is built once and later
         * calls return it without locking.
         */
        fun createSingleton(): GetVideoRecordMaxTimeSingleton? {
            if (instance == null) {
                synchronized(GetVideoRecordMaxTimeSingleton::class.java) {
                    if (instance == null) {
                        instance = GetVideoRecordMaxTimeSingleton()
                    }
                }
            }
            return instance
        }
    }
}
