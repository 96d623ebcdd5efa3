/*
 * Stacks a text view above a label view. refresh sets the text's line cap from isExtend and shows
 * the label only when isOverflow finds that the full text needs more than mMaxLine lines.
 * isOverflow lays the text out at the text view's inner width, so it returns false until the view
 * has a width, and onSizeChanged runs refresh again once it has one. Taps on either view go to
 * toggle.
 */
package com.torlemex.common.view

import android.content.Context
import android.text.Layout
import android.text.StaticLayout
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

/**
 * 可展开/收起的文字
 *
 * Collapsed, the text shows at most maxLine lines ending in "…", with the shrink label (e.g.
 * "展开") under it; expanded, all lines and "收起". The label only shows when the text doesn't
 * fit. With an empty shrink label there is no label row and a tap on the text toggles.
 * Colours are colour resource ids; sizes are pixels.
 */
class ExtendShrinkLinearView(context: Context, attributeSet: AttributeSet?) :
    LinearLayout(context, attributeSet) {

    private val mContentView = AppCompatTextView(context)
    private val mShrinkView = AppCompatTextView(context)

    private var mText: String = ""
    private var mMaxLine = 3
    private var mShrinkStr = "展开"
    private val mExtendStr = "收起"

    // 是否展开
    private var isExtend = false

    init {
        orientation = VERTICAL
        mContentView.ellipsize = TextUtils.TruncateAt.END
        mContentView.maxLines = mMaxLine
        addView(mContentView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        mShrinkView.visibility = View.GONE
        addView(mShrinkView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        mShrinkView.setOnClickListener { toggle() }
        mContentView.setOnClickListener { toggle() }
    }

    fun setTextColor(@ColorRes colorRes: Int) {
        mContentView.setTextColor(ContextCompat.getColor(context, colorRes))
    }

    /** 文字大小（px） */
    fun setTextSize(size: Int) {
        mContentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
        refresh()
    }

    fun setMaxLine(maxLine: Int) {
        // Values below 1 become 1, e.g. 0 gives a one-line collapsed text.
        mMaxLine = maxLine.coerceAtLeast(1)
        refresh()
    }

    /** 收起状态下的提示文字，空串则不显示 */
    fun setShrinkStr(shrinkStr: String) {
        mShrinkStr = shrinkStr
        refresh()
    }

    fun setShrinkStrColor(@ColorRes colorRes: Int) {
        mShrinkView.setTextColor(ContextCompat.getColor(context, colorRes))
    }

    /** 提示文字大小（px） */
    fun setShrinkTextSize(size: Int) {
        // Unlike the content size, this doesn't call refresh, because the label's size has no
        // effect on whether the text overflows.
        mShrinkView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
    }

    /** 设置内容，回到收起状态 */
    fun setTextString(text: String) {
        mText = text
        isExtend = false
        mContentView.text = text
        refresh()
    }

    private fun toggle() {
        // For text that fits, a tap changes nothing, so the state can't flip while the label is
        // hidden for that reason.
        if (!isOverflow()) return
        isExtend = !isExtend
        refresh()
    }

    /**
     * The refresh is posted because the child text view only gets its new width when this layout
     * lays out its children, which happens after onSizeChanged returns.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // 宽度确定后才能判断是否超出行数
        if (w != oldw) post { refresh() }
    }

    private fun refresh() {
        // Expanding removes the cap with Int.MAX_VALUE, while the overflow test still compares
        // against mMaxLine, so the label stays visible in both states.
        mContentView.maxLines = if (isExtend) Int.MAX_VALUE else mMaxLine
        val overflow = isOverflow()
        if (overflow && mShrinkStr.isNotEmpty()) {
            mShrinkView.text = if (isExtend) mExtendStr else mShrinkStr
            mShrinkView.visibility = View.VISIBLE
        } else {
            mShrinkView.visibility = View.GONE
        }
    }

    /** 全部文字的行数是否超过 maxLine */
    private fun isOverflow(): Boolean {
        // Padding is subtracted so the measured lines wrap the way the text view wraps them.
        val width = mContentView.width - mContentView.paddingLeft - mContentView.paddingRight
        if (width <= 0 || mText.isEmpty()) return false
        @Suppress("DEPRECATION")
        val layout = StaticLayout(
            mText, mContentView.paint, width, Layout.Alignment.ALIGN_NORMAL,
            mContentView.lineSpacingMultiplier, mContentView.lineSpacingExtra, mContentView.includeFontPadding
        )
        // E.g. with mMaxLine 3, text laying out to 4 lines gives true, while exactly 3 lines gives
        // false and no label.
        return layout.lineCount > mMaxLine
    }
}
