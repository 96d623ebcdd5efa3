/*
 * Base model that collects RxJava subscriptions and owns a RetrofitFactoryImp created at
 * construction. The presenter calls onDetach on detach, which clears the subscriptions and drops
 * the factory. When the model is registered as a lifecycle observer, ON_DESTROY only unregisters
 * it.
 */
package com.torlemex.baselib.mvp

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.torlemex.baselib.factory.RetrofitFactoryImp

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

/**
 * MVP Model 层基类
 *
 */
abstract class BaseModel : BaseContract.Model, LifecycleObserver {
    private var mCompositeDisposable: CompositeDisposable? = null
    protected var retrofitFactory: RetrofitFactoryImp? = null

    init {
        this.retrofitFactory = RetrofitFactoryImp()
    }

    /**
     * The container is created lazily, so adding works again after onDetach; null disposables are
     * ignored.
     */
    override fun addDisposable(disposable: Disposable?) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = CompositeDisposable()
        }
        if (disposable != null) {
            mCompositeDisposable?.add(disposable)
        }
    }

    override fun onDetach() {
        unDispose()
    }

    /**
     * Unregisters only; disposal happens through onDetach.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    internal fun onDestroy(owner: LifecycleOwner) {
        owner.lifecycle.removeObserver(this)
    }

    /**
     * clear() disposes every collected subscription, and afterwards retrofitFactory is null, so
     * subclasses cannot use it after detach.
     */
    private fun unDispose() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable?.clear()
        }
        mCompositeDisposable = null
        if (retrofitFactory != null) {
            retrofitFactory = null
        }
    }
}
