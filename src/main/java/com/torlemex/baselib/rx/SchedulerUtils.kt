/*
 * Hands out a new IoMainScheduler for an RxJava chain on each call.
 */
package com.torlemex.baselib.rx

import com.torlemex.baselib.rx.scheduler.IoMainScheduler

object SchedulerUtils {

    //io线程请求，主线程回调
    fun <T> ioToMain(): IoMainScheduler<T> = IoMainScheduler()
}
