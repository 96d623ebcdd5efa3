/*
 * Builds the error handler for RxJava's retryWhen-style retries. Each upstream error is numbered
 * in order. A connection, timeout or Retrofit HTTP failure schedules a retry after a delay that
 * grows linearly with that number. Any other error, or the one that comes after the retry limit,
 * is passed on and ends the sequence.
 */
package com.torlemex.baselib.http.function

import com.blankj.utilcode.util.LogUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Function
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import retrofit2.HttpException

/**
 *@Description 请求失败后重连
 */
class RetryWithDelay(
    private var maxRetryCount: Int = 3, private var retryDelayMillis: Long = 3000L
) :
    Function<Observable<Throwable>, Observable<*>> {

    constructor(retryDelayMillis: Long) : this(3, retryDelayMillis)

    override fun apply(t: Observable<Throwable>): Observable<*> {
        return t?.let {
            // Pairs errors with counts 1 to maxRetryCount + 1; the extra count lets the error that
            // comes after the last allowed retry still reach flatMap, where it is rethrown.
            val wrappedObservable = it.zipWith(
                Observable.range(
                    1,
                    maxRetryCount + 1
                ),
                BiFunction<Throwable, Int, Wrapper> { throwable, integer ->
                    Wrapper(
                        integer,
                        throwable
                    )
                })

            wrappedObservable?.flatMap {
                val throwable = it?.throwable
                LogUtils.eTag(TAG,"重连次数-${it?.index}")

                if (
                    (throwable is ConnectException
                            || throwable is SocketTimeoutException
                            || throwable is TimeoutException
                            || throwable is HttpException) && it?.index!! < maxRetryCount + 1
                ) {
                    // Linear backoff: with the defaults of 3 retries and 3000 ms, the waits are
                    // 3000, 6000 and 9000 ms, and each timer tick starts a new subscription.
                    Observable.timer(retryDelayMillis * it?.index!!, TimeUnit.MILLISECONDS)
                } else {
                    // Errors of other types, and the error numbered maxRetryCount + 1, are passed
                    // through so the caller receives the original cause.
                    Observable.error(it?.throwable)
                }
            }

        } ?: Observable.error<Any>(NullPointerException("Observable is null"))


    }

    private inner class Wrapper internal constructor(val index: Int, val throwable: Throwable) {


    }

    companion object {
        private const val TAG = "RetryWithDelay"
    }
}
