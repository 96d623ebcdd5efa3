/*
 * Lays out the letters A to Z and # as a vertically centered column near the right edge, and maps
 * a touch's y position to one of them. onTouchEvent passes each down and move to onTouchAt, which
 * records the finger's y in mTouchY, picks the row index into mChoose, and tells the listener only
 * when that index changes; up or cancel clears both. onDraw reads the same two fields: it shifts
 * letters within mWaveRadius of the finger to the left and draws the chosen letter enlarged in a
 * ball beside the finger. Row height comes from the text size, not from the view's height.
 */
package com.torlemex.common.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.torlemex.common.R
import kotlin.math.abs
import kotlin.math.cos

/**
 * 字母索引侧边栏（A-Z、#）
 *
 * Letters sit in a column along the right edge. While a finger is down the letters near it bow
 * out to the left (a cosine wave) and the touched letter is shown large in a circle; the listener
 * hears each new letter once.
 */
class WaveSideBar(context: Context, attributeSet: AttributeSet?) : View(context, attributeSet) {

    /**
     * 27 entries, the alphabet then #; mChoose holds an index into this list.
     */
    private val mLetters = ('A'..'Z').map { it.toString() } + "#"

    private var mListener: OnTouchLetterChangeListener? = null

    // 当前选中的字母下标，-1 为未选中
    private var mChoose = -1

    // 手指位置，未按下时为 null
    private var mTouchY: Float? = null

    private val mTextSize = sp(11f)
    private val mWaveRadius = dp(60f)
    private val mWaveOffset = dp(40f)
    private val mBallRadius = dp(22f)

    private val mLetterPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = mTextSize
        textAlign = Paint.Align.CENTER
        color = ContextCompat.getColor(context, R.color.color_text_999999)
    }
    private val mSelectPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = mTextSize
        textAlign = Paint.Align.CENTER
        isFakeBoldText = true
        color = ContextCompat.getColor(context, R.color.color_F14849)
    }
    private val mBallPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.color_F14849)
    }
    private val mBallTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = sp(24f)
        textAlign = Paint.Align.CENTER
        color = ContextCompat.getColor(context, android.R.color.white)
    }

    fun interface OnTouchLetterChangeListener {
        fun onLetterChange(letter: String)
    }

    fun setOnTouchLetterChangeListener(listener: OnTouchLetterChangeListener?) {
        mListener = listener
    }

    /** 字母列的高度和顶部位置（竖直居中） */
    private fun itemHeight() = mTextSize * 1.6f

    /**
     * With 27 rows of itemHeight, the leftover height is split evenly above and below; the value
     * is negative when the view is shorter than the column.
     */
    private fun columnTop() = (height - itemHeight() * mLetters.size) / 2f

    /**
     * The column's center line, one text size left of the right padding; drawing, the wave and the
     * touch test all measure from it.
     */
    private fun columnX() = width - paddingRight - mTextSize

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val itemHeight = itemHeight()
        val top = columnTop()
        val touchY = mTouchY
        mLetters.forEachIndexed { index, letter ->
            val centerY = top + itemHeight * index + itemHeight / 2f
            var x = columnX()
            // 靠近手指的字母向左偏移
            if (touchY != null) {
                val distance = abs(centerY - touchY)
                if (distance < mWaveRadius) {
                    // The shift is mWaveOffset at the finger and falls along a cosine to zero at
                    // mWaveRadius. At distance 0 the factor is (1 + 1) / 2 = 1, and at half the
                    // radius it is (0 + 1) / 2 = 0.5, so a 40 dp offset becomes 20 dp.
                    x -= (mWaveOffset * (cos(distance / mWaveRadius * Math.PI) + 1) / 2).toFloat()
                }
            }
            val paint = if (index == mChoose) mSelectPaint else mLetterPaint
            val baseline = centerY - (paint.descent() + paint.ascent()) / 2f
            canvas.drawText(letter, x, baseline, paint)
        }
        // 选中字母放大显示
        if (touchY != null && mChoose in mLetters.indices) {
            // Placed left of the furthest point a letter can bow out to, so the ball clears the
            // wave, and at the finger's height.
            val ballX = columnX() - mWaveOffset - mBallRadius * 1.5f
            canvas.drawCircle(ballX, touchY, mBallRadius, mBallPaint)
            val baseline = touchY - (mBallTextPaint.descent() + mBallTextPaint.ascent()) / 2f
            canvas.drawText(mLetters[mChoose], ballX, baseline, mBallTextPaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            // A down more than two text sizes left of the column returns false, so that gesture
            // goes to the views underneath and its later events don't come here. An accepted down
            // stops a scrolling parent from taking the gesture over.
            MotionEvent.ACTION_DOWN -> {
                // 只响应字母列附近的按下
                if (event.x < columnX() - mTextSize * 2) return false
                parent?.requestDisallowInterceptTouchEvent(true)
                onTouchAt(event.y)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                onTouchAt(event.y)
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                mTouchY = null
                mChoose = -1
                invalidate()
                // A lift counts as a click and calls performClick; a cancel only clears the state.
                if (event.actionMasked == MotionEvent.ACTION_UP) performClick()
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    override fun performClick(): Boolean = super.performClick()

    private fun onTouchAt(y: Float) {
        mTouchY = y
        // toInt truncates toward zero and coerceIn clamps, so a finger above the column picks A
        // and one below it picks #. Example: if 11 sp is 33 px, a row is 52.8 px, and y at 120
        // below the column's top gives 2.27, row 2, C.
        val index = ((y - columnTop()) / itemHeight()).toInt().coerceIn(0, mLetters.size - 1)
        if (index != mChoose) {
            mChoose = index
            mListener?.onLetterChange(mLetters[index])
        }
        invalidate()
    }

    private fun dp(value: Float) =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)

    private fun sp(value: Float) =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, resources.displayMetrics)
}
