/*
 * Base fragment that inflates a layout once and keeps it in mRootView, then drives subclass hooks
 * through the view lifecycle. onCreateView inflates and calls beforeLayout; onViewCreated calls
 * afterLayout and setStatusBarColor, then registers with EventBus and opens the Realm instance
 * when the subclass opts in; onDestroyView undoes both opt-ins and drops the loading view. The
 * loading view is created lazily from the root view's context. setToolbarNavigationTitle styles a
 * ToolbarNavigationView, taking its defaults from the fragment's context.
 */
package com.torlemex.baselib.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.torlemex.baselib.R
import com.torlemex.baselib.manage.ActivityManage
import com.torlemex.baselib.ui.view.LoadingView
import com.torlemex.realmlibrary.RealmManager
import org.greenrobot.eventbus.EventBus

/**
 *  @desc:  跟fragment，从这继承
 */
abstract class BaseFragment : Fragment() {
    /**
     * Created on the first showHttpLoading and cleared in onDestroyView, so each view lifetime
     * gets a fresh reference.
     */
    private var loadingView: LoadingView? = null

    /**
     * Lazy, so no RealmManager is built unless something touches it; useRealm decides whether the
     * lifecycle opens and closes it.
     */
    protected val realmManager by lazy { RealmManager() }

    //是否使用eventbus
    open fun useEventBus(): Boolean = false

    //是否使用realm
    open fun useRealm(): Boolean = false

    //绘制布局前的操作
    protected open fun beforeLayout() {}

    //返回布局
    @LayoutRes
    protected abstract fun afterLayoutRes(): Int

    //绘制布局后的操作
    protected abstract fun afterLayout(view: View)

    /*--------------------------------------------------------------------*/
    //赋值
    open fun setValue() {}

    //设置状态栏颜色
    open fun setStatusBarColor(){}
    /*---------------------------------*/

    //存放rootView
    protected var mRootView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // mRootView is not cleared in onDestroyView, so when the fragment's view is recreated the
        // same inflated view is returned and afterLayoutRes is not read again.
        if (mRootView == null) {
            mRootView = inflater.inflate(afterLayoutRes(), container, false)
        }
        // Runs on every onCreateView, after inflation, so it can see mRootView but always precedes
        // afterLayout.
        beforeLayout()  //布局前
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        afterLayout(view) //布局后
        setStatusBarColor()//设置状态栏颜色
        // Registration here is paired with unregister in onDestroyView, so a subclass returning
        // true registers once per view lifetime; useEventBus must return the same value at both
        // points.
        if (useEventBus()) EventBus.getDefault().register(this)  //注册eventbus
        if (useRealm()) realmManager.openLocalInstance()  //打开realm
    }

    //显示loading
    protected fun showHttpLoading() {
        // Before onCreateView has produced a root view the call does nothing and no loading view
        // is shown.
        if (null == mRootView) return
        if (null == loadingView) {
            loadingView = LoadingView.singleton(mRootView!!.context)
        }
        loadingView?.show()
    }

    //隐藏loading
    protected fun dismissHttpLoading() {
        // Only dismisses when a loading view exists and is showing, so calling it before
        // showHttpLoading or twice does nothing.
        if (null != loadingView && loadingView!!.isShowing) {
            loadingView?.dismiss()
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes onViewCreated's opt-ins in the same order; the loading view reference is dropped
        // after dismissing so the next view lifetime fetches it again.
        if (useEventBus()) EventBus.getDefault().unregister(this)
        if (useRealm()) realmManager.closeLocalInstance()//关闭realm
        dismissHttpLoading() //隐藏loading
        loadingView = null
    }

    //设置toolbar
    fun setToolbarNavigationTitle(toolbarView: ToolbarNavigationView? = null,
                                  title: CharSequence? = "", @ColorInt titleColor: Int? = ContextCompat.getColor(context ?: ActivityManage.getInstance().curActivity, android.R.color.white),
                                  @DrawableRes backResId: Int? = R.mipmap.iv_back_white,
                                  backVisibility: Boolean? = true,
                                  bgTransparent: Boolean? = false,
                                  @ColorInt bgColor: Int? = ContextCompat.getColor(context ?: ActivityManage.getInstance().curActivity, R.color.color_toolbar_navigation),
                                  bottomLineVisibility: Boolean? = true, @ColorInt bottomLineColor: Int? = ContextCompat.getColor(context ?: ActivityManage.getInstance().curActivity, R.color.color_toolbar_navigation),
                                  backListener: ToolbarNavigationView.OnBackListener? = DefaultOnBackListener(activity ?: ActivityManage.getInstance().curActivity)) {
        // A null toolbar makes the whole call a no-op, and each null argument skips its setter.
        // Defaults fall back to ActivityManage.getInstance().curActivity when the fragment is detached.
        toolbarView?.apply {
            this.setTitle(title)
            titleColor?.let {
                this.setTitleColor(it)
            }
            backResId?.let {
                this.setBackImageView(it)
            }
            backVisibility?.let {
                this.setBackVisibility(it)
            }
            bgColor?.let {
                this.setBgColor(it)
            }
            bottomLineVisibility?.let {
                this.setBottomLineVisibility(it)
            }
            bottomLineColor?.let {
                this.setBottomLineColor(it)
            }
            // bgTransparent is applied after bgColor and the bottom line: true re-runs the
            // toolbar's colour and line setters with its stored values, giving a transparent
            // background and an invisible line, while false only stores the flag, so the colour
            // and line set just above were applied under the flag's previous value.
            bgTransparent?.let {
                this.setBgTransparent(it)
            }
            // The toolbar only attaches this listener while its own backVisibility field is true.
            backListener?.let {
                this.addOnBackListener(it)
            }
        }
    }

    //默认返回监听
    private class DefaultOnBackListener(private val activity: Activity) : ToolbarNavigationView.OnBackListener {
        /**
         * Uses the activity captured when setToolbarNavigationTitle was called, not the fragment's
         * host at click time.
         */
        override fun onBack(view: View) {
            activity.onBackPressed()
        }
    }
}
