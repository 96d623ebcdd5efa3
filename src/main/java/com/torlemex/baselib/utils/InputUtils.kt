/*
 * Hides the keyboard for the activity's focused view; with no focused view, nothing happens.
 */
package com.torlemex.baselib.utils

import android.app.Activity

object InputUtils {

    //隐藏当前焦点的软键盘
    fun hidenInput(activity: Activity) {
        SoftKeyboardUtil.hideSoftKeyboard(activity, activity.currentFocus)
    }
}
