/*
 * A compact stepper control with a subtract button and an add button around a number label. The
 * control always measures itself to fixed dimension resources. Each button click moves mNumber by
 * one through setNumber, which clamps the value and writes it to the label. After any click the
 * field and the label agree. getNumber reads the value back from the label text, not from mNumber.
 */
package com.torlemex.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.torlemex.common.R

class NumberAddAndSubtractView(context: Context, attributeSet: AttributeSet?) :
    ConstraintLayout(context, attributeSet) {
    private val subtractText: AppCompatTextView
    private val addText: AppCompatTextView
    private val numberText: AppCompatTextView

    /**
     * These are the bounds setNumber clamps to, and the count starts at the lower one.
     */
    private val mMineNumber: Int = 1
    private val mMaxNumber: Int = 999
    private var mNumber: Int = mMineNumber

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.view_number_add_and_subtract, this, true)
        subtractText = findViewById(R.id.btn_view_number_add_and_subtract_subtract)
        addText = findViewById(R.id.btn_view_number_add_and_subtract_add)
        numberText = findViewById(R.id.tv_view_number_add_and_subtract_number)
        initEvent()
    }

    /**
     * The parent's specs are discarded, and the control measures exactly to the dp_120 and dp_30
     * dimensions whatever its layout params say.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(
                resources.getDimension(R.dimen.dp_120).toInt(), MeasureSpec.EXACTLY
            ),
            MeasureSpec.makeMeasureSpec(
                resources.getDimension(R.dimen.dp_30).toInt(), MeasureSpec.EXACTLY
            )
        )
    }

    /** Clamps the number to [mMineNumber, mMaxNumber] and shows it. */
    private fun setNumber(number: Int) {
        // For example, at 999 the add button passes 1000, which is clamped back to 999. At 1,
        // subtract passes 0, and the count stays 1.
        if (number < mMineNumber) mNumber = mMineNumber
        else if (number > mMaxNumber) mNumber = mMaxNumber
        else mNumber = number
        numberText.text = mNumber.toString()
    }

    /**
     * Both buttons switch together, and the count and label are left unchanged.
     */
    fun setBtnEnabled(isEnabled: Boolean) {
        subtractText.isEnabled = isEnabled
        addText.isEnabled = isEnabled
    }

    /**
     * The trimmed label text is parsed, so this throws NumberFormatException unless the label
     * holds an integer.
     */
    fun getNumber() = numberText.text.toString().trim().toInt()

    private fun initEvent() {
        subtractText.setOnClickListener {
            setNumber(mNumber - 1)
        }
        addText.setOnClickListener {
            setNumber(mNumber + 1)
        }
    }
}
