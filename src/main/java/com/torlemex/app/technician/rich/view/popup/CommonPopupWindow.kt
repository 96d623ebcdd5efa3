package com.torlemex.app.technician.rich.view.popup

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * A PopupWindow built by [Builder]; [showBottom] shows it at the bottom of the window and dims the
 * screen behind it until it is dismissed.
 */
class CommonPopupWindow private constructor(private val context: Context, contentView: View, width: Int, height: Int) :
    PopupWindow(contentView, width, height, true) {

    /**
     * Shows the popup at the bottom of [parent]'s window, dimming the screen to [alpha] (0..1).
     */
    fun showBottom(parent: View, alpha: Float) {
        setWindowAlpha(alpha)
        showAtLocation(parent, Gravity.BOTTOM, 0, 0)
    }

    override fun dismiss() {
        setWindowAlpha(1f)
        super.dismiss()
    }

    private fun setWindowAlpha(alpha: Float) {
        val window = (context as? Activity)?.window ?: return
        val params = window.attributes
        params.alpha = alpha
        window.attributes = params
    }

    class Builder(private val context: Context) {
        private var view: View? = null
        private var width = ViewGroup.LayoutParams.WRAP_CONTENT
        private var height = ViewGroup.LayoutParams.WRAP_CONTENT
        private var outsideTouchable = true
        private var animationStyle = 0

        fun setView(view: View) = apply { this.view = view }

        fun setWidthAndHeight(width: Int, height: Int) = apply {
            this.width = width
            this.height = height
        }

        fun setOutsideTouchable(touchable: Boolean) = apply { outsideTouchable = touchable }

        fun setAnimationStyle(animationStyle: Int) = apply { this.animationStyle = animationStyle }

        fun create(): CommonPopupWindow {
            val popup = CommonPopupWindow(context, view ?: View(context), width, height)
            popup.isOutsideTouchable = outsideTouchable
            // a background is needed for outside touches to dismiss the popup
            popup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            if (animationStyle != 0) popup.animationStyle = animationStyle
            return popup
        }
    }
}
