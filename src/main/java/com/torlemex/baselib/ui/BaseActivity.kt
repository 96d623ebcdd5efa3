/*
 * Base activity that runs a fixed setup order in onCreate: the beforeLayout hook, the optional
 * content view, afterLayout, the status bar color, then opt-in EventBus registration and local
 * Realm opening. onDestroy undoes the last two under the same flags. The class also holds a cached
 * loading dialog and a toolbar setup helper with defaults, and it reports Umeng analytics sessions
 * in onResume and onPause. Its getResources override resets any non-default font scale, so text
 * ignores the system font size.
 */
package com.torlemex.baselib.ui

import android.app.Activity
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import com.torlemex.baselib.R
import com.torlemex.baselib.ui.ToolbarNavigationView.OnBackListener
import com.torlemex.baselib.ui.view.LoadingView
import com.torlemex.realmlibrary.RealmManager
import com.torlemex.baselib.utils.StatusBarUtil
import com.umeng.analytics.MobclickAgent
import org.greenrobot.eventbus.EventBus

abstract class BaseActivity : BaseJavaActivity() {

    /**
     * Fetched on the first showHttpLoading call, then dismissed and cleared in onDestroy.
     */
    private var loadingView: LoadingView? = null

    /**
     * local Realm manager
     */
    protected val realmManager: RealmManager by lazy { RealmManager() }

    @LayoutRes
    protected abstract fun afterLayoutRes(): Int

    protected abstract fun afterLayout()

    protected open fun beforeLayout() {}

    open fun setStatusBarColor() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.color_status_bar), 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        beforeLayout()
        // A value of -1 from afterLayoutRes skips setContentView. afterLayout still runs, so it
        // must cope with no inflated layout.
        if (afterLayoutRes() != -1) {
            setContentView(afterLayoutRes())
        }
        afterLayout()
        setStatusBarColor()
        // useEventBus and useRealm are called again in onDestroy, so they must return the same
        // value both times or registration and release fall out of step.
        if (useEventBus()) {
            EventBus.getDefault().register(this)
        }

        if (useRealm()) {
            realmManager.openLocalInstance()
        }
    }

    protected fun showHttpLoading() {
        if (loadingView == null) {
            // The result of LoadingView.singleton(this) is cached and reused by later calls.
            loadingView = LoadingView.singleton(this)
        }
        if (loadingView != null) {
            loadingView!!.show()
        }
    }

    protected fun dismissHttpLoading() {
        if (loadingView != null && loadingView!!.isShowing) {
            if (loadingView != null) {
                loadingView!!.dismiss()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (useEventBus()) {
            EventBus.getDefault().unregister(this)
        }
        if (useRealm()) {
            realmManager.closeLocalInstance()
        }
        dismissHttpLoading()
        loadingView = null
    }

    open fun useEventBus(): Boolean {
        return false
    }

    open fun useRealm(): Boolean {
        return false
    }

    /**
     * toolbar navigation back widget
     *
     * @param toolbarView      toolbarView
     * @param title            title
     * @param titleColor       titleColor
     * @param backResId        backResId
     * @param backVisibility   backVisibility
     * @param bgTransparent    bgTransparent
     * @param bgColor          bgColor
     * @param bottomLineVisibility bottomLineVisibility
     * @param bottomLineColor  bottomLineColor
     * @param backListener     OnBackListener
     */
    fun setToolbarNavigationTitle(toolbarView: ToolbarNavigationView? = null, title: CharSequence? = "", titleColor: Int = ContextCompat.getColor(this, android.R.color.white),
                                  @DrawableRes backResId: Int = R.mipmap.iv_back_white, backVisibility: Boolean = true, bgTransparent: Boolean = false,
                                  @ColorInt bgColor: Int = ContextCompat.getColor(this, R.color.color_toolbar_navigation),
                                  bottomLineVisibility: Boolean = true,
                                  @ColorInt bottomLineColor: Int = ContextCompat.getColor(this, R.color.color_toolbar_navigation),
                                  backListener: OnBackListener = DefaultOnBackListener(this)) {
        // Each setter is chained on the previous return value, and a null toolbarView turns the
        // whole call into a no-op.
        toolbarView?.setTitle(title)?.setTitleColor(titleColor)?.setBackImageView(backResId)?.setBackVisibility(backVisibility)?.setBgColor(bgColor)?.setBottomLineVisibility(bottomLineVisibility)?.setBottomLineColor(bottomLineColor)?.setBgTransparent(bgTransparent)?.addOnBackListener(backListener)
    }

    /**
     * Calling getResources here runs its font-scale reset before the superclass handles the
     * change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        if (newConfig.fontScale != 1f)//非默认值
        {
            resources
        }
        super.onConfigurationChanged(newConfig)
    }

    /**
     * On every call, a fontScale other than 1, such as 1.3, makes this method apply a fresh
     * default Configuration, which brings the scale back to 1.0. The whole default configuration
     * is applied, not only the font scale.
     */
    override fun getResources(): Resources {
        val res = super.getResources()
        if (res.configuration.fontScale != 1f) {//非默认值
            val newConfig = Configuration()
            newConfig.setToDefaults()//设置默认
            res.updateConfiguration(newConfig, res.displayMetrics)
        }
        return res
    }

    /**
     * Default toolbar back action, which forwards a tap to the activity's onBackPressed.
     */
    private class DefaultOnBackListener constructor(private val activity: Activity) : OnBackListener {

        override fun onBack(v: View) {
            activity.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        // Umeng session timing, which must stay paired with the onPause call.
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

}
