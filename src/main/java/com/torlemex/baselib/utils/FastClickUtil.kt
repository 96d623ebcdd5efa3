/*
 * One shared timestamp gates every caller, so a tap anywhere within 500 ms of the last accepted
 * tap counts as fast.
 */
package com.torlemex.baselib.utils

import android.os.SystemClock

object FastClickUtil {

    private const val MIN_DELAY_TIME = 500L
    private var lastClickTime = 0L

    //两次点击间隔小于 500ms 视为快速点击
    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        val fast = lastClickTime != 0L && now - lastClickTime < MIN_DELAY_TIME
        // A fast click leaves lastClickTime unchanged, so a burst of rapid taps does not keep
        // extending the window.
        if (!fast) lastClickTime = now
        return fast
    }
}
