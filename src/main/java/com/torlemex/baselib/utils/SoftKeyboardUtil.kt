/*
 * Hides or shows the soft keyboard through InputMethodManager. It returns quietly when the context
 * or the view is null.
 */
package com.torlemex.baselib.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object SoftKeyboardUtil {

    fun hideSoftKeyboard(context: Context?, vararg views: View?) {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        // Each non-null view loses focus and has the keyboard hidden for its window; null entries
        // are skipped.
        views.forEach { view ->
            view ?: return@forEach
            view.clearFocus()
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    fun showSoftKeyboard(context: Context?, view: View?) {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        view ?: return
        // Requests focus first, so the view is the input target when the keyboard is asked for.
        view.requestFocus()
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}
