/*
 * A two-label badge of fixed size. It inflates a layout with left and right text views and fills
 * them with default strings at construction. It always measures itself exactly to the dp_90 and
 * dp_15 dimensions.
 */
package com.torlemex.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.torlemex.common.R

class TechnicianFastDropInView(context: Context, attributeSet: AttributeSet?) :
    ConstraintLayout(context, attributeSet) {
    private val leftText: AppCompatTextView
    private val rightText: AppCompatTextView

    init {
        LayoutInflater
            .from(context)
            .inflate(R.layout.view_technician_fast_drop_in, this, true)
        leftText = findViewById(R.id.tv_view_technician_fast_drop_left)
        rightText = findViewById(R.id.tv_view_technician_fast_drop_right)
        // These defaults stay until setLeftText or setRightText replaces them.
        setLeftText("最近可约")
        setRightText("1小时")
    }

    /**
     * The parent's specs are ignored, so XML width and height do not change the measured size.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(
                resources.getDimension(R.dimen.dp_90).toInt(), MeasureSpec.EXACTLY
            ),
            MeasureSpec.makeMeasureSpec(
                resources.getDimension(R.dimen.dp_15).toInt(), MeasureSpec.EXACTLY
            )
        )
    }

    fun setLeftText(str: String) {
        leftText.text = str
    }

    fun setRightText(str: String) {
        rightText.text = str
    }
}
