/*
 * Base dialog fragment that inflates its layout once and keeps that root view when its view is
 * recreated. In onStart it places and sizes the dialog window from overridable hooks: by default
 * full screen width at the bottom, with a bottom animation, and a height each subclass supplies.
 * onViewCreated runs beforeLayout, optional EventBus registration and afterLayout in that order.
 * onDestroyView unregisters and releases the loading dialog.
 */
package com.torlemex.baselib.ui

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import androidx.appcompat.app.AppCompatDialogFragment
import com.torlemex.baselib.R
import com.torlemex.baselib.ui.view.LoadingView
import org.greenrobot.eventbus.EventBus

/**
 * des: base for dialogfragment
 */
abstract class BaseDialogFragment : AppCompatDialogFragment() {
    private var mRootView: View? = null
    private var loadingView: LoadingView? = null

    open fun settingGravity(): Int {
        return Gravity.BOTTOM
    }

    open fun settingWidth(): Int {
        return resources.displayMetrics.widthPixels
    }

    @StyleRes
    open fun settingAnimation(): Int {
        return R.style.dialog_bottom_animation
    }

    protected abstract fun settingHeight(): Int

    protected abstract fun afterLayout(view: View)

    @LayoutRes
    protected abstract fun afterLayoutRes(): Int

    protected open fun beforeLayout() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Inflated once with no parent and then cached. When the view is recreated, the cached
        // root is first detached from its old parent, because a view that still has a parent
        // cannot be added to another one.
        if (mRootView == null) {
            mRootView = inflater.inflate(afterLayoutRes(), null)
        }
        (mRootView?.parent as? ViewGroup)?.removeView(mRootView)

        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        beforeLayout()
        super.onViewCreated(view, savedInstanceState)
        if (useEventBus()) {
            EventBus.getDefault().register(this)
        }
        afterLayout(view)
    }

    /**
     * Window attributes are set here, once the dialog's window exists. The transparent background
     * leaves only the layout's own drawing visible.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        val win = dialog?.window
        if (win != null) {
            win.setBackgroundDrawableResource(android.R.color.transparent)
            win.setWindowAnimations(settingAnimation())
            val params = win.attributes
            params.gravity = settingGravity()
            params.width = settingWidth()
            params.height = settingHeight()
            win.attributes = params
        }
    }

    open fun useEventBus(): Boolean {
        return false
    }

    protected fun showHttpLoading() {
        // Without a root view there is no context for LoadingView.singleton, so the call does
        // nothing.
        if (mRootView == null) {
            return
        }

        if (loadingView == null) {
            loadingView = LoadingView.singleton(mRootView!!.context)
        }
        loadingView?.show()
    }

    protected fun dismissHttpLoading() {
        if (loadingView != null && loadingView!!.isShowing) {
            loadingView?.dismiss()
        }
    }

    /**
     * Unregistering here pairs with the registration in onViewCreated, so each view lifetime
     * registers exactly once.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (useEventBus()) {
            EventBus.getDefault().unregister(this)
        }
        dismissHttpLoading()
        loadingView = null
    }

}
