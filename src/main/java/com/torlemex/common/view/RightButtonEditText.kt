/*
 * An edit text that shows a right-side compound icon only when the visibility flag is on, the
 * field has focus and it holds text. Attributes supply the flag, the icon and its size. A default
 * icon and the drawable's intrinsic size fill any gaps. The view registers itself as its own focus
 * listener, so focus changes and text changes both end in setRightIconVisibility. A tap released
 * over the icon either clears the text or, when a listener is set, toggles a flag and reports it.
 */
package com.torlemex.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import com.torlemex.common.R

open class RightButtonEditText(context: Context, attributeSet: AttributeSet?) :
    AbelEditText(context, attributeSet),
    View.OnFocusChangeListener {
    private var mRightIconWidth: Float = 0f
    private var mRightIconHeight: Float = 0f

    /**
     * Only onFocusChange writes this field, and it gates the icon here and in subclasses.
     */
    protected var hasFocus = false

    private var mRightDrawable: Drawable? = null

    /**
     * The flag flips on every icon tap while a listener is set, so successive taps report true,
     * false, true.
     */
    private var mRightButtonClick: Boolean = false

    private var onRightListener: OnRightButtonListener? = null
    private var mRightVisibility: Boolean = true

    init {
        initAttr(attributeSet)
        init()
    }

    /**
     * Once a listener is set, icon taps stop clearing the text.
     */
    fun setOnRightButtonListener(listener: (flag: Boolean) -> Unit) {
        onRightListener = object : OnRightButtonListener {
            override fun onClick(flag: Boolean) = listener(flag)
        }
    }

    /**
     * The animation is returned but not started. It is a 10 px horizontal shift that
     * CycleInterpolator swings back and forth counts times within 1000 ms, so counts 3 gives three
     * shakes in one second.
     */
    fun shakeAnimation(counts: Int): Animation {
        val translateAnimation = TranslateAnimation(0F, 10F, 0F, 0F)
        translateAnimation.interpolator = CycleInterpolator(counts.toFloat())
        translateAnimation.duration = 1000
        return translateAnimation
    }

    /**
     * A width or height already set is kept, because createRightDrawable only fills zero sizes.
     * The shown icon is refreshed only while the field has focus.
     */
    fun setRightButtonIcon(@DrawableRes res: Int) {
        createRightDrawable(res)
        if (hasFocus && this.text != null) {
            setRightIconVisibility()
        }
    }

    /**
     * With no AttributeSet the defaults stay. Size and icon are read only when visibility is on,
     * and -1 marks an absent icon resource.
     */
    private fun initAttr(attrs: AttributeSet?) {
        if (attrs == null) return
        val typedArray: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.RightButtonEditText)
        mRightVisibility = typedArray.getBoolean(
            R.styleable.RightButtonEditText_abel_edit_right_visibility,
            mRightVisibility
        )
        if (mRightVisibility) {
            mRightIconWidth = typedArray.getDimension(
                R.styleable.RightButtonEditText_abel_edit_right_width,
                mRightIconWidth
            )
            mRightIconHeight = typedArray.getDimension(
                R.styleable.RightButtonEditText_abel_edit_right_height,
                mRightIconHeight
            )
            val resID: Int = typedArray.getResourceId(
                R.styleable.RightButtonEditText_abel_edit_right_icon,
                -1
            )
            if (resID != -1) {
                createRightDrawable(resID)
            }
        }
        typedArray.recycle()
    }

    /**
     * This runs after initAttr. With no icon from attributes it loads the default close icon. Then
     * it hides the icon, since hasFocus is still false, and installs this view as the focus
     * listener.
     */
    private fun init() {
        if (mRightDrawable == null) {
            createRightDrawable(R.mipmap.icon_edit_close)
        } else {
            mRightIconWidth = if (mRightIconWidth == 0f)
                mRightDrawable!!.intrinsicWidth.toFloat() else mRightIconWidth

            mRightIconHeight = if (mRightIconHeight == 0f)
                mRightDrawable!!.intrinsicHeight.toFloat() else mRightIconHeight

            mRightDrawable!!.setBounds(0, 0, mRightIconWidth.toInt(), mRightIconHeight.toInt())
        }
        setRightIconVisibility()
        onFocusChangeListener = this
    }

    /**
     * When visibility is off, the drawable is cleared whatever res is. Bounds are set here because
     * setCompoundDrawables draws each drawable with the bounds it already has.
     */
    private fun createRightDrawable(@DrawableRes res: Int) {
        if (mRightVisibility) {
            mRightDrawable = ContextCompat.getDrawable(context, res)
            mRightDrawable?.also { drawable ->
                mRightIconWidth = if (mRightIconWidth == 0f)
                    drawable.intrinsicWidth.toFloat() else mRightIconWidth

                mRightIconHeight = if (mRightIconHeight == 0f)
                    drawable.intrinsicHeight.toFloat() else mRightIconHeight

                drawable.setBounds(0, 0, mRightIconWidth.toInt(), mRightIconHeight.toInt())
            }
        } else
            mRightDrawable = null
    }

    /**
     * Only the right drawable is replaced, and the left, top and bottom ones are kept. For
     * example, a focused field holding "a" shows the icon, while a focused empty field shows none.
     */
    protected fun setRightIconVisibility() {
        val iconRight =
            if (mRightVisibility && hasFocus)
                if (text?.length ?: 0 > 0) mRightDrawable else null
            else
                null

        setCompoundDrawables(
            compoundDrawables[0],
            compoundDrawables[1],
            iconRight,
            compoundDrawables[3]
        )
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Slot 2 is the right drawable, so taps do nothing while it is hidden. Only ACTION_UP with
        // x inside the right padding counts, and the event always reaches super afterwards.
        when {
            mRightVisibility
                    && compoundDrawables[2] != null
                    && event != null
                    && event.action == MotionEvent.ACTION_UP
                    && (event.x > width - totalPaddingRight && event.y < width - totalPaddingRight) -> {
                if (onRightListener == null) {
                    this.setText("")
                } else {
                    mRightButtonClick = !mRightButtonClick
                    onRightListener?.onClick(mRightButtonClick)
                }
            }
        }
        return super.onTouchEvent(event)
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // Text edits made without focus leave the icon alone until focus returns.
        if (hasFocus) {
            setRightIconVisibility()
        }
    }

    /**
     * Losing focus hides the icon even when text remains.
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        this.hasFocus = hasFocus
        setRightIconVisibility()
    }

    interface OnRightButtonListener {
        fun onClick(flag: Boolean)
    }
}
