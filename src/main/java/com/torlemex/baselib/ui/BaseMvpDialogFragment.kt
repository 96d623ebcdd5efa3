/*
 * Ties a presenter to a dialog fragment's view lifetime: afterLayout creates and attaches it,
 * onDestroyView detaches and drops it, so a recreated view gets a new presenter; View callbacks go
 * to toasts and the loading helpers.
 */
package com.torlemex.baselib.ui

import android.view.View
import com.torlemex.baselib.ext.showToast
import com.torlemex.baselib.mvp.BaseContract

/**
 *  @desc:   接入mvp模式，dialog继承
 */
abstract class BaseMvpDialogFragment<V : BaseContract.View, P : BaseContract.Presenter<in V>> : BaseDialogFragment(), BaseContract.View {
    protected var mPresenter: P? = null

    //重写afterLayout方法, 进行mvp操作
    override fun afterLayout(view: View) {
        mPresenter = createPresenter()
        // The subclass must implement V for this cast; createLater then receives the same view
        // passed to afterLayout.
        mPresenter?.attachView(this as V)
        createLater(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter?.detachView()
        mPresenter = null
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
    override fun notNetwork() {}

    //创建p
    protected abstract fun createPresenter(): P

    //创建p后,做的其他操作
    protected abstract fun createLater(view: View)

}
