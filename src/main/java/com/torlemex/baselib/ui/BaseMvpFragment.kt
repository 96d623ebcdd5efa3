/*
 * Ties a presenter to BaseFragment's view lifetime: afterLayout creates and attaches it,
 * onDestroyView detaches and drops it, and View callbacks go to toasts and BaseFragment's loading
 * helpers.
 */
package com.torlemex.baselib.ui

import android.view.View
import com.torlemex.baselib.ext.showToast
import com.torlemex.baselib.mvp.BaseContract

/**
 *  @desc:   接入mvp模式，fragment继承
 */
abstract class BaseMvpFragment<V : BaseContract.View, P : BaseContract.Presenter<in V>> : BaseFragment(), BaseContract.View {
    var mPresenter: P? = null//创建p
        protected set

    //重写afterLayout方法, 进行mvp操作
    override fun afterLayout(view: View) {
        // Because BaseFragment keeps mRootView, a recreated view may be the same inflated view
        // while the presenter is new each time; the subclass must implement V for the cast below.
        mPresenter = createPresenter()
        mPresenter?.attachView(this as V)
        createLater(view)
    }

    //销毁
    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter?.detachView()
        mPresenter=null
    }

    override fun showError(error: String) {
        showMsg(error)
    }

    override fun showMsg(msg: String) {
        showToast(msg)
    }

    override fun showLoading() {
        showHttpLoading()
    }

    override fun hideLoading() {
        dismissHttpLoading()
    }

    //无网络处理
    override fun notNetwork() {
    }

    //创建p
    protected abstract fun createPresenter(): P

    //创建p后,做的其他操作
    protected abstract fun createLater(view: View)

}
