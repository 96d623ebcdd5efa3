package com.torlemex.baselib.mvp

import io.reactivex.rxjava3.disposables.Disposable

/**
 * MVP 契约基类：View / Presenter / Model
 */
interface BaseContract {

    interface View {
        //显示错误信息
        fun showError(error: String)

        //显示信息
        fun showMsg(msg: String)

        //显示加载
        fun showLoading()

        //隐藏加载
        fun hideLoading()

        //无网络处理
        fun notNetwork()
    }

    interface Presenter<V : View> {
        fun attachView(v: V)

        fun detachView()
    }

    interface Model {
        fun addDisposable(disposable: Disposable?)

        fun onDetach()
    }
}
