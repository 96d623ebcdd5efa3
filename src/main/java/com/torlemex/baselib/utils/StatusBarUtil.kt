/*
 * Changes the status bar through the activity's window in three ways. It can set a solid colour
 * darkened by a black overlay, make the bar see-through with content drawn beneath it, or switch
 * between dark and light icons. Each call writes window flags or decor-view system UI bits
 * directly. The icon methods keep all other bits intact. The fragment variants only forward to
 * setTranslucentForImageView.
 */
package com.torlemex.baselib.utils

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.annotation.IntRange

/**
 * 状态栏：颜色、沉浸（图片延伸到状态栏下）、亮色/暗色图标
 */
object StatusBarUtil {

    //状态栏颜色，alpha 为叠加的黑色透明度（0 不叠加）
    fun setColor(activity: Activity, @ColorInt color: Int, @IntRange(from = 0, to = 255) alpha: Int = DEFAULT_ALPHA) {
        val window = activity.window
        // Clearing the translucent flag and adding the system-bar-backgrounds flag lets the
        // statusBarColor assignment take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = calculateStatusColor(color, alpha)
    }

    //透明状态栏，内容延伸到状态栏下；needOffsetView 下移一个状态栏的高度
    fun setTranslucentForImageView(activity: Activity, @IntRange(from = 0, to = 255) alpha: Int = DEFAULT_ALPHA, needOffsetView: View?) {
        val window = activity.window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.argb(alpha, 0, 0, 0)
        // LAYOUT_FULLSCREEN together with LAYOUT_STABLE lets content lay out under the status bar;
        // bits already set are kept by the or.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        // Padding is added on top of the current top padding, so each call on the same view pushes
        // it down by another status bar height.
        needOffsetView?.let { view ->
            view.setPadding(view.paddingLeft, view.paddingTop + getStatusBarHeight(activity), view.paddingRight, view.paddingBottom)
        }
    }

    fun setTranslucentForImageViewInFragment(activity: Activity, @IntRange(from = 0, to = 255) alpha: Int = DEFAULT_ALPHA, needOffsetView: View?) =
        setTranslucentForImageView(activity, alpha, needOffsetView)

    fun setTranslucentForImageViewInFragment(activity: Activity, needOffsetView: View?) =
        setTranslucentForImageView(activity, DEFAULT_ALPHA, needOffsetView)

    /**
     * Alpha 0 makes the status bar colour fully transparent.
     */
    fun setTransparentForImageViewInFragment(activity: Activity, needOffsetView: View?) =
        setTranslucentForImageView(activity, 0, needOffsetView)

    //亮色状态栏：深色图标
    fun setLightMode(activity: Activity) = setStatusBarIconDark(activity, true)

    //暗色状态栏：浅色图标
    fun setDarkMode(activity: Activity) = setStatusBarIconDark(activity, false)

    private fun setStatusBarIconDark(activity: Activity, dark: Boolean) {
        val decorView = activity.window.decorView
        decorView.systemUiVisibility = if (dark) {
            // Setting LIGHT_STATUS_BAR gives dark icons. Clearing it with the inverted mask gives
            // light icons and leaves every other bit as it was.
            decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    private fun getStatusBarHeight(activity: Activity): Int {
        // Looks up the platform's status_bar_height dimen. If that identifier is not found, the
        // offset is 0.
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }

    private fun calculateStatusColor(@ColorInt color: Int, alpha: Int): Int {
        // Alpha 0 returns the colour untouched, including its own alpha.
        if (alpha == 0) return color
        // Each channel is scaled by 1 - alpha/255 and rounded. For example, white with the default
        // 112 gives 255 * 0.5608 + 0.5 = 143.5, so the result is (143, 143, 143).
        val a = 1 - alpha / 255f
        val red = ((color shr 16 and 0xff) * a + 0.5).toInt()
        val green = ((color shr 8 and 0xff) * a + 0.5).toInt()
        val blue = ((color and 0xff) * a + 0.5).toInt()
        // The result is always opaque; any alpha in the input colour is dropped.
        return Color.argb(255, red, green, blue)
    }

    /**
     * The default for every alpha parameter above.
     */
    private const val DEFAULT_ALPHA = 112
}
