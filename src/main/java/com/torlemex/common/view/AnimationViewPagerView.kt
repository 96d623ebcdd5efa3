/*
 * Gates ViewPager touch handling with two flags, and turns off smooth scrolling when a page is set
 * with one argument. Clearing isAnimation blocks all touch handling. Clearing isScroll only stops
 * the pager from claiming gestures that start over its children.
 */
package com.torlemex.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * desc: ViewPager 自定义滚动以及动画执行
 */

class AnimationViewPagerView(context: Context, attributeSet: AttributeSet?) :
    ViewPager(context, attributeSet) {

    // 左右滚动
    var isScroll = true

    // 是否响应触摸
    var isAnimation = true

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return this.isAnimation && super.onTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // With isScroll false the pager never takes a drag from a child, but touches that reach
        // onTouchEvent directly are still handled.
        return this.isScroll && this.isAnimation && super.onInterceptTouchEvent(ev)
    }

    /**
     * 切换页面时不使用平滑滚动
     */
    override fun setCurrentItem(item: Int) {
        super.setCurrentItem(item, false)
    }
}
