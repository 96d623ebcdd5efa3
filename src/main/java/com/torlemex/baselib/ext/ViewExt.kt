/*
 * Sets an AppCompatTextView's text color from a color resource, resolved against the view's own
 * context.
 */
package com.torlemex.baselib.ext

import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

fun AppCompatTextView.fastSetTextColor(@ColorRes resColor: Int) {
    setTextColor(ContextCompat.getColor(context, resColor))
}
