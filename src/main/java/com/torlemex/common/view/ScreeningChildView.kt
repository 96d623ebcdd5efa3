/*
 * A row holding a label, a screening image and a spacer, inflated from a layout and built only
 * from code. Each setter looks its child up by id on every call and changes one property. The size
 * setters take the existing layout params, change width and height, and assign them back.
 * Assigning them back requests a fresh layout pass.
 */
package com.torlemex.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Space

import androidx.annotation.DrawableRes
import androidx.annotation.Px
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat

import com.torlemex.baselib.ext.fastSetTextColor
import com.torlemex.common.R

/**
 * Only a Context constructor exists, so the view cannot be inflated from XML, and the lint warning
 * about that is suppressed.
 */
@SuppressLint("ViewConstructor")
class ScreeningChildView(context: Context) : LinearLayoutCompat(context) {
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.view_child_screening, this, true)
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        super.setLayoutParams(params)
    }

    fun setLabel(label: String) {
        val view = findViewById<AppCompatTextView>(R.id.tv_view_child_screening_label)
        view.text = label
    }

    /**
     * The image shows by default. Passing false uses GONE, so the image also gives up its space in
     * the row.
     */
    fun setScreeningVisibility(visibility: Boolean = true) {
        val view = findViewById<AppCompatImageView>(R.id.iv_view_child_screening)
        view.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    fun setScreeningImageResource(@DrawableRes res: Int) {
        val view = findViewById<AppCompatImageView>(R.id.iv_view_child_screening)
        view.setImageResource(res)
    }

    /**
     * Values are in pixels and are written straight into the image's existing layout params.
     */
    fun setScreeningImageSize(@Px viewWidth: Int, @Px viewHeight: Int) {
        val view = findViewById<AppCompatImageView>(R.id.iv_view_child_screening)
        val layoutParams = view.layoutParams
        layoutParams.width = viewWidth
        layoutParams.height = viewHeight
        view.layoutParams = layoutParams
    }

    /**
     * Both sizes default to 0, so a call with no arguments collapses the spacer.
     */
    fun setSpaceSize(@Px viewWidth: Int = 0, @Px viewHeight: Int = 0) {
        val view = findViewById<Space>(R.id.space_view_child_screening)
        val layoutParams = view.layoutParams
        layoutParams.width = viewWidth
        layoutParams.height = viewHeight
        view.layoutParams = layoutParams
    }

    fun setLabelColor(color: Int) {
        val view = findViewById<AppCompatTextView>(R.id.tv_view_child_screening_label)
        view.fastSetTextColor(color)
    }

    /**
     * The row must already have layout params, for example from being added to a parent, because
     * they are read and changed in place.
     */
    fun setViewSize(@Px viewWidth: Int, @Px viewHeight: Int) {
        val layoutParams = this.layoutParams
        layoutParams.height = viewHeight
        layoutParams.width = viewWidth
        this.layoutParams = layoutParams
    }
}
