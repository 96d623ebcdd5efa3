/*
 * Compound toolbar that inflates a shared layout into itself and exposes chainable setters for
 * title, back button, background, bottom divider and a right-hand text button. Its height is
 * forced to the theme's action bar size whatever the parent asks. The private fields hold defaults
 * set in init plus two flags, bgTransparent and bottomLineVisibility, that other setters read, so
 * the result of setBgColor, setBottomLineVisibility and setBottomLineColor depends on which flags
 * were set before them.
 */
package com.torlemex.baselib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.torlemex.baselib.R

/**
 *  @desc:  toolbar，导航布局，一般放在布局的顶部
 */
class ToolbarNavigationView(context: Context, attributeSet: AttributeSet?) : ConstraintLayout(context, attributeSet) {

    private lateinit var titleView: AppCompatTextView      //标题
    private lateinit var backView: View                    //返回视图
    private lateinit var backImageView: AppCompatImageView //返回图标
    private lateinit var bgView: View                      //背景view
    private lateinit var bottomLineView: View              //底部分割线
    private lateinit var btnRight: AppCompatTextView       //右边按钮

    private var title: CharSequence = ""      //标题
    private var titleColor: Int = 0           //标题颜色
    private var backResId: Int = 0           //back图标
    private var backVisibility = false        //返回图标可见状态
    private var bgColor: Int = 0              //背景色
    /**
     * Read by setBgColor, setBottomLineVisibility and setBottomLineColor; only setBgTransparent
     * changes it.
     */
    private var bgTransparent: Boolean = false     //背景是否透明
    private var bottomLineColor: Int = 0      //底部下划线颜色
    /**
     * Stores the requested visibility, which may differ from what is shown while the background is
     * transparent.
     */
    private var bottomLineVisibility = false       //底部线是否可见


    /**
     * Defaults are assigned and the views found before setUpdDefault applies them; calling it
     * earlier would touch lateinit views before they are set.
     */
    init {
        titleColor = ContextCompat.getColor(context, android.R.color.white)
        backVisibility = true
        bgColor = ContextCompat.getColor(context, R.color.color_toolbar_navigation)
        bottomLineVisibility = true
        bottomLineColor = ContextCompat.getColor(context, R.color.color_toolbar_navigation)
        backResId = R.mipmap.iv_back_white

        LayoutInflater.from(context).inflate(R.layout.view_common_toolbar, this, true)
        titleView = findViewById(R.id.tv_common_toolbar_title)
        backView = findViewById(R.id.btn_common_toolbar_back)
        backImageView = findViewById(R.id.iv_common_toolbar_back)
        bgView = findViewById(R.id.bg_common_toolbar)
        bottomLineView = findViewById(R.id.v_common_toolbar_split_line)
        btnRight = findViewById(R.id.btn_common_toolbar_right)
        setUpdDefault()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val attrs = intArrayOf(android.R.attr.actionBarSize)
        // Reads actionBarSize from the current theme, falling back to 0, and recycles the
        // TypedArray straight after; the float is truncated, so 168.75 px becomes a 168 px EXACTLY
        // spec, while the width spec passes through unchanged.
        val a = context.obtainStyledAttributes(attrs)
        val actionBarSize = a.getDimension(0, 0.0f)
        a.recycle()
        //设置固定高
        val h = View.MeasureSpec.makeMeasureSpec(actionBarSize.toInt(), View.MeasureSpec.EXACTLY)
        super.onMeasure(widthMeasureSpec, h)
    }

    //设置默认
    private fun setUpdDefault() {
        // setBgTransparent(false) returns without painting, so the background colour and divider
        // visibility stay as the inflated layout declares; setBottomLineColor does apply since the
        // line flag starts true and transparency false.
        this.setTitle(title)
                .setTitleColor(titleColor)
                .setBackImageView(backResId)
                .setBackVisibility(backVisibility)
                .setBgTransparent(bgTransparent)
                .setBottomLineColor(bottomLineColor)
                .setBtnRightText("")//默认右边无文字
                .setBtnRightClickListener(null)//默认右边按钮点击事件为空
    }

    //设置title
    fun setTitle(title: CharSequence? = ""): ToolbarNavigationView {
        titleView.text = title
        return this
    }

    //设置title颜色
    fun setTitleColor(@ColorInt titleColor: Int): ToolbarNavigationView {
        titleView.setTextColor(titleColor)
        return this
    }

    //设置返回图标
    fun setBackImageView(@DrawableRes resId: Int): ToolbarNavigationView {
        backImageView.setImageResource(resId)
        return this
    }

    //设置返回控件显示
    fun setBackVisibility(visibility: Boolean): ToolbarNavigationView {
        backView.visibility = if (visibility) View.VISIBLE else View.GONE
        return this
    }

    //设置背景是否透明
    fun setBgTransparent(transparent: Boolean): ToolbarNavigationView {
        bgTransparent = transparent
        // With true, setBgColor paints transparent and setBottomLineVisibility hides the line as
        // INVISIBLE; with false nothing is repainted, so call setBgColor and
        // setBottomLineVisibility afterwards to show the opaque look again.
        return if (transparent) {
            this.setBgColor(bgColor)
                    .setBottomLineVisibility(bottomLineVisibility)
        } else {
            this
        }
    }

    //设置背景颜色
    fun setBgColor(bgColor: Int): ToolbarNavigationView {
        // The colour argument is not stored; while transparent it is ignored, and setBgTransparent
        // later repaints only with the bgColor field from init.
        if (bgTransparent) {
            bgView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
        } else {
            bgView.setBackgroundColor(bgColor)
        }
        return this
    }

    //设置底部分割线可见
    fun setBottomLineVisibility(visibility: Boolean): ToolbarNavigationView {
        // Hidden states use INVISIBLE rather than GONE, so the divider keeps its space; for
        // example visibility true with a transparent background still gives INVISIBLE.
        bottomLineView.visibility = if (visibility) {
            if (!bgTransparent) View.VISIBLE else View.INVISIBLE
        } else {
            View.INVISIBLE
        }
        bottomLineVisibility = visibility
        return this
    }
    //设置底部分割线颜色
    fun setBottomLineColor(@ColorInt lineColor: Int): ToolbarNavigationView {
        // The colour is neither stored nor applied while transparent or hidden, so it must be set
        // after the line is visible on an opaque background.
        if (!bgTransparent && bottomLineVisibility) {
            bottomLineView.setBackgroundColor(lineColor)
        }
        return this
    }

    //添加返回事件
    fun addOnBackListener(onBackListener: OnBackListener): ToolbarNavigationView {
        backView.apply {
            // Checks the backVisibility field, which is set in init and not changed by
            // setBackVisibility; each registering call replaces the previous click listener.
            if (backVisibility) {//可见时，才注册点击事件
                setOnClickListener {
                    onBackListener.onBack(it)
                }
            }
        }
        return this
    }

    //右侧按钮显示文字
    fun setBtnRightText(str: String): ToolbarNavigationView {
        btnRight.apply {
            text = str
            // An empty string hides the button with GONE and clears its listener, so set the text
            // before calling setBtnRightClickListener.
            visibility = if (str.isEmpty()) View.GONE else View.VISIBLE
            if (str.isEmpty()) {
                setOnClickListener(null)
            }
        }
        return this
    }

    //右侧按钮文字颜色
    fun setBtnRightTextColor(@ColorInt textColor: Int): ToolbarNavigationView {
        btnRight.setTextColor(textColor)
        return this
    }

    //右侧按钮点击事件
    fun setBtnRightClickListener(listener: OnClickListener?): ToolbarNavigationView {
        btnRight.setOnClickListener(listener)
        return this
    }


    interface OnBackListener {
        fun onBack(view: View)
    }
}
