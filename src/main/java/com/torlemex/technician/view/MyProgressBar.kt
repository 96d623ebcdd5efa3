/*
 * Draws a progress bar as a grey rounded track across the view's full width, a red rounded fill
 * sized by progress out of 100, and a small four-sided marker at the fill's end. setProgress
 * stores the value and invalidates, so the next onDraw recomputes the rate and redraws.
 */
package com.torlemex.technician.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.torlemex.technician.R

class MyProgressBar(context: Context?, attrs: AttributeSet?) : View(context, attrs) {
    private var progress = 0
    private val max = 100
    /**
     * Bar thickness in pixels. Track and fill always span y 0 to this value whatever the view's
     * height, and it also sets the corner radius and marker size.
     */
    private var mHeight = 10
    private lateinit var mPaint: Paint
    private var mContext: Context? = null


    init {
        mContext = context
        mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val left_top = Point(0, 0)
        val right_bottom = Point(width, height)
        // For example, progress 40 gives rate 0.4.
        val drawRate = progress.toDouble() / max.toDouble()
        drawProgressBar(canvas, left_top, right_bottom, drawRate)
    }

    fun setProgress(progress: Int) {
        this.progress = progress
        invalidate()
    }

    private fun drawProgressBar(canvas: Canvas, left_top: Point, right_bottom: Point, rate: Double) {
        mPaint.color = ContextCompat.getColor(
            mContext!!,
            R.color.color_text_999999
        )
        mPaint.style = Paint.Style.FILL
        val rec = RectF(left_top.x.toFloat(), left_top.y.toFloat(), right_bottom.x.toFloat(), mHeight.toFloat())
        canvas.drawRoundRect(rec, mHeight.toFloat(), mHeight.toFloat(), mPaint)
        mPaint.color = ContextCompat.getColor(mContext!!, R.color.color_text_F14849)
        // Fill end in pixels: a 300-pixel-wide view at rate 0.4 gives 120.
        val right = (right_bottom.x.toDouble() * rate).toInt().toFloat()
        val rec2 = RectF(left_top.x.toFloat(), left_top.y.toFloat(), right, mHeight.toFloat())
        canvas.drawRoundRect(rec2, mHeight.toFloat(), mHeight.toFloat(), mPaint)

        // The marker is transparent at rates 0 and 1, so it only shows while the bar is partly
        // filled.
        if (rate == 0.0) {
            mPaint.color = ContextCompat.getColor(mContext!!, R.color.picture_color_transparent)
        } else if (rate == 1.0) {
            mPaint.color = ContextCompat.getColor(mContext!!, R.color.picture_color_transparent)
        } else {
            mPaint.color = ContextCompat.getColor(mContext!!, R.color.white)
        }
        // Marker shape at the end of the filled part
        val path = Path()
        path.moveTo(right, 0F)
        path.lineTo(right + mHeight, 0F)
        // With thickness 10 the points are (right, 0), (right+10, 0), (right+5, 10) and (right-5,
        // 10), giving a slanted four-sided shape.
        path.lineTo(right + mHeight / 2f, mHeight.toFloat())
        path.lineTo(right - mHeight / 2f, mHeight.toFloat())
        path.close()
        canvas.drawPath(path, mPaint)
        canvas.save()
    }

}
