/*
 * Base presenter that binds a view, builds its model through createModel and ties both to the
 * view's lifecycle when the view is a LifecycleOwner. attachView must come before any request,
 * which checkViewAttached enforces. detachView undoes attachView in reverse order: EventBus
 * unregistration, Realm close, model detach and subscription disposal, then the references are
 * cleared. EventBus and Realm are opt-in through useEventBus and useRealm.
 */
package com.torlemex.baselib.mvp

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.torlemex.realmlibrary.RealmManager

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

import org.greenrobot.eventbus.EventBus

/**
 * MVP Presenter 层基类
 *
 */
abstract class BasePresenter<V : BaseContract.View, M : BaseContract.Model> : BaseContract.Presenter<V>, LifecycleObserver {
    private var mCompositeDisposable: CompositeDisposable? = null
    protected var mModel: M? = null
    var mView: V? = null
        protected set

    /**
     * Created on first access, but opened and closed here only when useRealm returns true.
     */
    protected val realmManager by lazy { RealmManager() }

    private val isViewAttached: Boolean
        get() = mView != null

    override fun attachView(v: V) {
        mView = v

        // A new model is created on every attach, so re-attaching replaces the previous one.
        mModel = createModel()
        if (v is LifecycleOwner) {
            (v as LifecycleOwner).lifecycle.addObserver(this)
            // The model is observed only if it implements LifecycleObserver, as BaseModel does, so
            // that its ON_DESTROY handler can unregister it.
            if (mModel != null && mModel is LifecycleObserver) {
                (v as LifecycleOwner).lifecycle.addObserver(mModel as LifecycleObserver)
            }
        }
        if (useEventBus()) {
            EventBus.getDefault().register(this)
        }
        if (useRealm()) {
            realmManager.openLocalInstance()
        }
    }

    /**
     * Read in both attachView and detachView, so an override must return the same value each time
     * to keep register and unregister paired.
     */
    open fun useEventBus(): Boolean {
        return false
    }

    open fun useRealm(): Boolean {
        return false
    }

    override fun detachView() {
        if (useEventBus()) {
            EventBus.getDefault().unregister(this)
        }
        if (useRealm()) {
            realmManager.closeLocalInstance()
        }
        // Lets the model dispose its own subscriptions before the reference is dropped.
        if (mModel != null) {
            mModel?.onDetach()
        }
        if (mCompositeDisposable != null) {
            mCompositeDisposable?.clear()
        }
        mModel = null
        mView = null
        mCompositeDisposable = null
    }

    protected abstract fun createModel(): M

    private class MvpViewNotAttachedException : RuntimeException("Please call IPresenter.attachView(BaseContract.View) before" +
            " requesting data to the IPresenter")


    /**
     * Throws when mView is null, i.e. before attachView or after detachView.
     */
    open fun checkViewAttached() {
        if (!isViewAttached) {
            throw MvpViewNotAttachedException()
        }
    }

    /**
     * Same lazy container as in BaseModel; detachView clears and drops it, and the next add
     * recreates it.
     */
    open fun addDisposable(disposable: Disposable?) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = CompositeDisposable()
        }
        if (disposable != null) {
            mCompositeDisposable?.add(disposable)
        }
    }

    /**
     * Only stops observing; it does not call detachView, which the view still has to invoke.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        owner.lifecycle.removeObserver(this)
    }

}
