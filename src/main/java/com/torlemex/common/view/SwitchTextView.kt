/*
 * Draws a two-state switch entirely in onDraw from the single mChecked flag: a rounded track in
 * one of two colors, a white thumb at one end, and the state's text centered in the rest of the
 * track. A click toggles mChecked, redraws and notifies the listener. setChecked changes the flag
 * and redraws without notifying anyone. onMeasure asks for 64 by 28 dp, and every drawing position
 * is derived from the padded height and width, so the shape follows whatever size the parent
 * grants.
 */
package com.torlemex.common.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import com.torlemex.common.R

/**
 * 带文字的开关（开：空闲，关：忙碌）
 *
 * A pill-shaped switch with its state written on the track. A tap flips it and tells the
 * listener; setChecked only changes what is shown and does not call the listener, so state that
 * comes back from the server doesn't fire another request.
 */
class SwitchTextView(context: Context, attributeSet: AttributeSet?) : View(context, attributeSet) {

    // 不用 isChecked 命名：调用方在 apply{} 中读取的是自己的 isChecked
    private var mChecked = false

    /**
     * Only the click handler calls it; while it is null, taps still toggle the switch.
     */
    private var mListener: OnCheckedChangeListener? = null

    private val mCheckedText = "空闲"
    private val mUncheckedText = "忙碌"

    private val mCheckedColor = ContextCompat.getColor(context, R.color.color_F14849)
    private val mUncheckedColor = ContextCompat.getColor(context, R.color.color_text_999999)

    private val mTrackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mThumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, android.R.color.white)
    }
    private val mTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, android.R.color.white)
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, resources.displayMetrics)
    }
    private val mRect = RectF()

    interface OnCheckedChangeListener {
        fun onCheckedChanged(isChecked: Boolean)
    }

    init {
        isClickable = true
        setOnClickListener {
            // The state is flipped and the redraw requested before the listener runs, so the
            // listener's argument matches what will be on screen.
            mChecked = !mChecked
            invalidate()
            mListener?.onCheckedChanged(mChecked)
        }
    }

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        mListener = listener
    }

    /** 设置状态（不回调监听） */
    fun setChecked(checked: Boolean) {
        // Setting the state it already has returns without a redraw.
        if (mChecked == checked) return
        mChecked = checked
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val density = resources.displayMetrics.density
        // resolveSize keeps the wished size unless the spec is EXACTLY, or AT_MOST with a smaller
        // limit. At density 2 the wish is 128 by 56 px.
        setMeasuredDimension(
            resolveSize((64 * density).toInt(), widthMeasureSpec),
            resolveSize((28 * density).toInt(), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val w = (width - paddingLeft - paddingRight).toFloat()
        val h = (height - paddingTop - paddingBottom).toFloat()
        // Padding can leave no room, and a zero or negative height would give a zero or negative
        // thumb radius.
        if (w <= 0 || h <= 0) return
        val left = paddingLeft.toFloat()
        val top = paddingTop.toFloat()
        val radius = h / 2f

        // 轨道
        mTrackPaint.color = if (mChecked) mCheckedColor else mUncheckedColor
        mRect.set(left, top, left + w, top + h)
        canvas.drawRoundRect(mRect, radius, radius, mTrackPaint)

        // 圆形滑块：开在右，关在左
        val inset = h * 0.1f
        // With h = 56 the inset is 5.6 and the thumb radius 22.4, so the thumb's center sits 28 px
        // in from its end, the same point as the center of the track's rounded cap.
        val thumbRadius = radius - inset
        val thumbX = if (mChecked) left + w - inset - thumbRadius else left + inset + thumbRadius
        canvas.drawCircle(thumbX, top + radius, thumbRadius, mThumbPaint)

        // 文字在滑块另一侧
        val text = if (mChecked) mCheckedText else mUncheckedText
        // The text area is the track minus a square of side h at the thumb's end. With w = 128, h
        // = 56 and no padding, the checked text centers at 36 and the unchecked text at 92.
        val textAreaLeft = if (mChecked) left else left + h
        val textAreaRight = if (mChecked) left + w - h else left + w
        // Shifting by half of ascent plus descent puts the middle of the glyphs on top + radius,
        // the track's vertical center.
        val baseline = top + radius - (mTextPaint.descent() + mTextPaint.ascent()) / 2f
        canvas.drawText(text, (textAreaLeft + textAreaRight) / 2f, baseline, mTextPaint)
    }
}
