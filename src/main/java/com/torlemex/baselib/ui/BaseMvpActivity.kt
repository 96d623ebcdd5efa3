/*
 * Connects BaseActivity's afterLayout and onDestroy to a presenter: it is created and attached
 * after layout, detached and dropped on destroy, and the BaseContract.View callbacks go to toasts
 * and the loading helpers.
 */
package com.torlemex.baselib.ui

import com.torlemex.baselib.ext.showToast
import com.torlemex.baselib.mvp.BaseContract

/**
 *  @desc:  接入mvp模式，从这继承
 */
abstract class BaseMvpActivity<V : BaseContract.View, P : BaseContract.Presenter<in V>> : BaseActivity(), BaseContract.View {
    var mPresenter: P? = null //创建p
        protected set

    //进行mvp创建操作
    override fun afterLayout() {
        mPresenter = createPresenter()
        // The subclass must itself implement V, since this is cast to V; createLater runs only
        // after the presenter is attached.
        mPresenter?.attachView(this as V)
        createLater()
    }

    //销毁
    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.detachView()
        mPresenter = null
    }

    //显示错误信息
    override fun showError(error: String) {
        showMsg(error)
    }

    //显示信息
    override fun showMsg(msg: String) {
        showToast(msg)
    }

    //显示加载
    override fun showLoading() {
        showHttpLoading()
    }

    //隐藏加载
    override fun hideLoading() {
        dismissHttpLoading()
    }

    //无网络处理
    override fun notNetwork() {
    }

    //创建p
    protected abstract fun createPresenter(): P

    //创建p后,做的其他操作
    protected abstract fun createLater()

}
