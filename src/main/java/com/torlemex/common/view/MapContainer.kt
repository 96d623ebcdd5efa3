/*
 * A FrameLayout that keeps drags over the map away from an enclosing NestedScrollView. On each
 * touch other than ACTION_UP it tells the registered scroll view not to intercept, and on up it
 * allows intercepting again. It never intercepts touches itself and consumes any touch its
 * children leave.
 */
package com.torlemex.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.core.widget.NestedScrollView

/**
 * 自定义触摸事件将地图层和 ScrollView 层的触摸事件分开
 */
class MapContainer(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * While unset, touches pass to the scroll view unrestricted.
     */
    private var scrollView: NestedScrollView? = null

    fun setScrollView(scrollView: NestedScrollView) {
        this.scrollView = scrollView
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null) {
            scrollView?.requestDisallowInterceptTouchEvent(ev.action != MotionEvent.ACTION_UP)
        }
        return false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return true
    }
}
