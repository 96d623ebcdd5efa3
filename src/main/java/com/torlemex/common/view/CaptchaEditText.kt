/*
 * A fixed-length numeric code field that draws its own underline cells and one centred character
 * per cell in place of the normal EditText drawing. init reads the XML attributes, then sets up
 * input and filters, then the paints. That order matters, because the length filter and the
 * divider paint use the attribute values. onSizeChanged splits the width into maxCount cells,
 * onTextChanged records how many characters to draw and requests a redraw, and afterTextChanged
 * reports completion when the length reaches maxCount. The cursor is held at the end, so edits
 * only append or delete at the tail.
 */
package com.torlemex.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.torlemex.common.R
import com.torlemex.common.filter.InputDigitsFilter

class CaptchaEditText(context: Context, attributeSet: AttributeSet?) :
        AppCompatEditText(context, attributeSet),
        TextWatcher {

    // 输入框最大长度
    private var maxCount = 4

    // 输入框分隔线的左右间距
    private var divideLineSpacing = resources.getDimension(R.dimen.dp_10)

    // 输入框分隔线的高度
    private var divideLineHeight = resources.getDimension(R.dimen.dp_1)

    // 输入框分隔线的颜色
    private var divideLineColor = ContextCompat.getColor(context, R.color.colorPrimaryDark)

    /**
     * Created on first use, which is initPath.
     */
    private val divideLinePaint by lazy {
        Paint()
    }

    // 输入框输入位置
    private var inputPosition = -1

    /**
     * Width of one cell. It stays 0 until the first layout.
     */
    private var divideLineWidth = 0f

    /**
     * While null, reaching full length is not reported to anyone.
     */
    private var captchaEditListener: OnCaptchaEditListener? = null

    init {
        initAttr(attributeSet)
        setupDefault()
        initPath()
    }

    /**
     * The callback receives the whole entered text at the moment of completion.
     */
    fun setOnCaptchaEditListener(listener: (String) -> Unit) {
        captchaEditListener = object : OnCaptchaEditListener {
            override fun onInputComplete() {
                listener(text.toString())
            }
        }
    }

    /**
     * Each attribute falls back to the current field value, and a null attribute set keeps all the
     * defaults.
     */
    private fun initAttr(attributeSet: AttributeSet?) {
        attributeSet?.let {
            val array = context.obtainStyledAttributes(it, R.styleable.CaptchaEditText)
            maxCount = array.getInteger(R.styleable.CaptchaEditText_abel_edit_captcha_max_count, maxCount)
            divideLineSpacing = array.getDimension(R.styleable.CaptchaEditText_abel_edit_captcha_divide_line_spacing, divideLineSpacing)
            divideLineHeight = array.getDimension(R.styleable.CaptchaEditText_abel_edit_captcha_divide_line_height, divideLineHeight)
            divideLineColor = array.getColor(R.styleable.CaptchaEditText_abel_edit_captcha_divide_line_color, divideLineColor)
            array.recycle()
        }
    }

    private fun setupDefault() {
        inputType = InputType.TYPE_CLASS_PHONE
        setBackgroundColor(ContextCompat.getColor(context, android.R.color.holo_red_dark))
        isCursorVisible = false
        // Must follow initAttr, because the LengthFilter takes maxCount at this point.
        setFilters()
        addTextChangedListener(this)
    }

    private fun setFilters() {
        val filterList = ArrayList<InputFilter>()
        // Keeps any existing filters and appends the new ones.
        filterList.addAll(filters)
        filterList.add(InputFilter.LengthFilter(maxCount))
        filterList.add(InputDigitsFilter("0123456789"))
        setFilters(filterList.toTypedArray())
    }

    private fun initPath() {
        divideLinePaint.apply {
            style = Paint.Style.STROKE
            strokeWidth = divideLineHeight
            color = divideLineColor
            isAntiAlias = true
        }
        // Copied to a local first, because inside paint.apply the name textSize would refer to the
        // Paint's own property.
        val textSize = textSize
        paint.apply {
            setTextSize(textSize)
            color = currentTextColor
            textAlign = Paint.Align.CENTER
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // For example, a width of 400 with 4 cells and 10 spacing gives (400 - 3 * 10) / 4 = 92.5
        // per cell.
        divideLineWidth = (width - (maxCount - 1) * divideLineSpacing) / maxCount
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        // Any cursor or selection move snaps back to the end of the text.
        setSelection(text?.length ?: 0)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // Fires every time the length reaches maxCount, so deleting one digit and typing it again
        // reports once more.
        if (s?.length == maxCount) {
            captchaEditListener?.onInputComplete()
        }
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // With the cursor held at the end, this equals the new length: typing into "12" gives 2 +
        // 1 = 3, and deleting from "123" gives 2 + 0 = 2.
        inputPosition = start + lengthAfter
        postInvalidate()
    }

    /**
     * Replaces the whole draw pass, so only the divider lines and the characters appear.
     */
    @SuppressLint("MissingSuperCall")
    override fun draw(canvas: Canvas?) {
        canvas?.let {
            drawDivideLine(it)
            drawText(it)
            it.save()
        }
    }

    private fun drawDivideLine(canvas: Canvas) {
        for (index in 0 until maxCount) {
            // Cell i starts at i times (cell width plus spacing). With 92.5 and 10, cell 1 starts
            // at 102.5.
            val offset = index * divideLineWidth + divideLineSpacing * index
            // Raised by the stroke height from the bottom edge so the line stays inside the view.
            canvas.drawLine(offset, height - divideLineHeight, offset + divideLineWidth, height - divideLineHeight, divideLinePaint)
        }
    }

    private fun drawText(canvas: Canvas) {
        // With nothing entered there are no characters to draw.
        if (inputPosition < 1) {
            return
        }
        val fontMetrics = paint.fontMetrics
        // Distance from the vertical centre to the text baseline, so that adding it to height / 2
        // centres the glyphs.
        val baselineY = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom

        val baseline = height / 2 + baselineY
        val text = text.toString()
        for (index in 0 until inputPosition) {
            // Right edge of cell index, from which half a cell is taken back to reach its centre.
            val offset = index * divideLineWidth + divideLineSpacing * index + divideLineWidth
            val subText = text[index].toString()
            var bounds = Rect()
            paint.getTextBounds(subText, 0, subText.length, bounds)
            val width = bounds.width()
            canvas.drawText(subText, offset - divideLineWidth / 2 - width / 2, baseline, paint)
        }
    }

    private interface OnCaptchaEditListener {
        fun onInputComplete()
    }
}
