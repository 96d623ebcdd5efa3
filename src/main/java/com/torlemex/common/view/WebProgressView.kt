/*
 * Places a ProgressBar inside the WebView itself as a child positioned with AbsoluteLayout
 * coordinates, and lets the WebChromeClient drive it from the page's load progress. WebView
 * content scrolls, so onScrollChanged moves the bar's x and y to the new scroll offset to keep it
 * at the top of the visible area. The settings turned on in init apply to every page this view
 * loads.
 */
package com.torlemex.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.AbsoluteLayout
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import com.torlemex.common.R

/**
 * 带加载进度条的 WebView
 *
 * A thin horizontal bar along the top shows the page's load progress and hides at 100%.
 */
@SuppressLint("SetJavaScriptEnabled")
class WebProgressView(context: Context, attributeSet: AttributeSet?) : WebView(context, attributeSet) {

    private val mProgressBar: ProgressBar =
        ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply {
            max = 100
            progress = 0
            progressTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.color_F14849))
        }

    init {
        // Two dp in pixels, at least 1, so that a low density can't round the bar down to zero
        // height.
        val barHeight = (2 * resources.displayMetrics.density).toInt().coerceAtLeast(1)
        @Suppress("DEPRECATION")
        addView(mProgressBar, AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, barHeight, 0, 0))

        settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
        }

        // This is the view's only WebChromeClient; if a caller sets its own, it replaces this one
        // and the bar stops updating.
        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (newProgress >= 100) {
                    mProgressBar.visibility = View.GONE
                } else {
                    mProgressBar.visibility = View.VISIBLE
                    // A new load below 100 makes the bar visible again after an earlier page hid
                    // it.
                    mProgressBar.progress = newProgress
                }
            }
        }
    }

    /** 进度条跟随页面滚动，始终在可见区域顶部 */
    @Suppress("DEPRECATION")
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        (mProgressBar.layoutParams as? AbsoluteLayout.LayoutParams)?.let {
            it.x = l
            it.y = t
            // Assigning layoutParams again requests a new layout; changing x and y on the existing
            // object would not move the bar by itself.
            mProgressBar.layoutParams = it
        }
        super.onScrollChanged(l, t, oldl, oldt)
    }
}
