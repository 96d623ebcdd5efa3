/*
 * Shows short toasts through the application context, starting from a nullable Fragment or
 * Context. When the direct call throws, the Context version posts the toast to the main thread.
 */
package com.torlemex.baselib.ext

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import androidx.fragment.app.Fragment

fun Fragment?.showToast(content: String) {
    // A null fragment, or one with no activity, shows nothing.
    this?.activity?.runOnUiThread {
        Toast.makeText(this.activity?.applicationContext, content, Toast.LENGTH_SHORT).show()
    }
}

fun Context?.showToast(content: String) {
    try {
        Toast.makeText(this?.applicationContext, content, Toast.LENGTH_SHORT).show()
    } catch (e: Exception) {
        // 非主线程调用时切换到主线程显示
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(this?.applicationContext, content, Toast.LENGTH_SHORT).show()
        }
    }
}
