/*
 * Adds two Observable extensions that send a request through a mapping step, a token-expiry retry,
 * a delayed retry and the ioToMain thread switch, then subscribe an Observer that drives a view's
 * loading and error display. Each Observer shows loading and hands its Disposable to the model in
 * onSubscribe, branches on the response code in onNext, and hides loading in onComplete or
 * onError. Code 113 sends a logged-in user to the refresh-token screen, and httpResultCode does
 * the same for 120. httpResult shows any code other than 200 as an error.
 */
package com.torlemex.baselib.ext

import android.annotation.SuppressLint

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.torlemex.baselib.http.exception.ExceptionHandle
import com.torlemex.baselib.http.exception.ServiceErrorInterceptor
import com.torlemex.baselib.http.function.RetryWhenTokenExpire
import com.torlemex.baselib.http.function.RetryWithDelay
import com.torlemex.baselib.manage.ActivityManage
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.BaseHttpBean
import com.torlemex.baselib.rx.SchedulerUtils
import com.torlemex.baselib.utils.PreferenceUtils

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

@SuppressLint("CheckResult")
fun <T : BaseHttpBean> Observable<T>.httpResult(
    mView: BaseContract.View?,
    mModel: BaseContract.Model?,
    isShowLoading: Boolean = true,
    onSuccess: ((value: T) -> Unit)
) {
    // Each retryWhen resubscribes upstream, which issues the request again. RetryWhenTokenExpire
    // wraps the source and RetryWithDelay wraps both. ioToMain is composed after them, so retried
    // results and rethrown errors reach the main thread too.
    this.map(ServiceErrorInterceptor())
        .retryWhen(RetryWhenTokenExpire())
        .retryWhen(RetryWithDelay())
        .compose(SchedulerUtils.ioToMain())
        .subscribe(object : Observer<T> {
            // Loading is hidden here only when it was shown. A 200 response's onSuccess does not
            // hide it, so it stays visible until the stream completes.
            override fun onComplete() {
                if (isShowLoading) {
                    mView?.hideLoading()
                }
            }

            override fun onSubscribe(d: Disposable) {
                if (isShowLoading) {
                    mView?.showLoading()
                }
                // With a null model the Disposable is kept nowhere, and nothing here disposes it.
                mModel?.addDisposable(d)
            }

            override fun onNext(t: T) {
                // Example: code 120 reaches the else branch here and is shown as an error, while
                // httpResultCode treats it like 113.
                when (t.code) {
                    200 -> onSuccess(t)
                    113 -> {
                        // The loading view is hidden whatever isShowLoading is, just as in
                        // onError.
                        mView?.hideLoading()
                        jumpRefreshToken()
                    }
                    else -> {
                        mView?.showError(t.message ?: "")
                    }
                }
            }

            // This runs once both retryWhen operators stop retrying. ExceptionHandle turns the
            // Throwable into the text that showError displays.
            override fun onError(e: Throwable) {
                mView?.hideLoading()
                mView?.showError(ExceptionHandle.handleException(e))
            }

            private fun jumpRefreshToken() {
                // With no stored token nothing navigates, so a 113 then only hides the loading
                // view.
                if (this.isLogin()) {
                    ARouter.getInstance().build("/app/activity/refreshToken")
                        .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                        .navigation(ActivityManage.getInstance().curActivity)
                }
            }

            private fun isLogin(): Boolean {
                // The delegate reads the stored "token" preference, with an empty string as the
                // default. The log line records only whether it is empty, not its value.
                val token: String by PreferenceUtils("token", "")
                LogUtils.dTag("httpResult", "token is " + if (token.isEmpty()) "empty" else "present")
                return token.isNotEmpty()
            }
        })
}

/**
 * code 不为 113、120 时不做任何操作，直接传递给回调
 */
@SuppressLint("CheckResult")
fun <T : BaseHttpBean> Observable<T>.httpResultCode(
    mView: BaseContract.View?,
    mModel: BaseContract.Model?,
    isShowLoading: Boolean = true,
    onSubscribe: ((value: T) -> Unit)
) {
    // Unlike httpResult, ioToMain comes first here, so the mapping step and both retry operators
    // sit downstream of whatever scheduling it applies.
    this.compose(SchedulerUtils.ioToMain())
        .map(ServiceErrorInterceptor())
        .retryWhen(RetryWhenTokenExpire())
        .retryWhen(RetryWithDelay())
        .subscribe(object : Observer<T> {
            override fun onComplete() {
                if (isShowLoading) {
                    mView?.hideLoading()
                }
            }

            override fun onSubscribe(d: Disposable) {
                if (isShowLoading) {
                    mView?.showLoading()
                }
                mModel?.addDisposable(d)
            }

            override fun onNext(t: T) {
                when (t.code) {
                    113, 120 -> {
                        mView?.hideLoading()
                        jumpRefreshToken()
                    }
                    else -> {
                        mView?.hideLoading()
                        // This onSubscribe is the callback parameter, not Observer.onSubscribe.
                        // The loading view is hidden before the callback runs, even for failure
                        // codes.
                        onSubscribe.invoke(t)
                    }
                }
            }

            override fun onError(e: Throwable) {
                mView?.hideLoading()
                mView?.showError(ExceptionHandle.handleException(e))
            }

            private fun jumpRefreshToken() {
                if (this.isLogin()) {
                    ARouter.getInstance().build("/app/activity/refreshToken")
                        .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                        .navigation(ActivityManage.getInstance().curActivity)
                }
            }

            private fun isLogin(): Boolean {
                val token: String by PreferenceUtils("token", "")
                LogUtils.dTag("httpResultCode", "token is " + if (token.isEmpty()) "empty" else "present")
                return token.isNotEmpty()
            }
        })
}
