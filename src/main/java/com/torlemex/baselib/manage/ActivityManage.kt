/*
 * Keeps a process-wide stack of live activities, which the lifecycle callbacks fill through
 * insertActivity and removeActivity. Callers can finish an activity by its class. The single
 * instance is created lazily under a lock on the class.
 */
package com.torlemex.baselib.manage

import android.app.Activity

import java.util.Stack

/**
 * 应用生命周期管理
 */
class ActivityManage private constructor() {

    val stackActivity: Stack<Activity> = Stack()

    /**
     * Top of the stack; it throws NoSuchElementException when no activity is registered.
     */
    val curActivity: Activity
        get() = stackActivity.lastElement()

    internal fun insertActivity(activity: Activity) {
        stackActivity.add(activity)
    }

    internal fun removeActivity(activity: Activity) {
        stackActivity.remove(activity)
    }

    fun finishActivity(cls: Class<*>) {
        val size = stackActivity.size
        for (i in 0 until size) {
            val activity = stackActivity[i]
            // Only the first match from the bottom is finished, and the top activity is skipped;
            // e.g. with stack [A, B, A] and cls A, the bottom A is finished.
            if (activity.javaClass == cls && activity != curActivity) {
                finishActivity(activity)
                break
            }
        }
    }

    private fun finishActivity(activity: Activity) {
        // finish() only requests destruction, so the entry stays in the stack until
        // onActivityDestroyed calls removeActivity.
        activity.finish()
    }

    companion object {
        private var instance: ActivityManage? = null

        fun getInstance(): ActivityManage {
            if (instance == null) {
                synchronized(ActivityManage::class) {
                    if (instance == null) {
                        instance = ActivityManage()
                    }
                }
            }
            return instance!!
        }
    }
}
