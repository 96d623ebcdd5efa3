/*
 * Applies one pair of schedulers to any RxJava 3 stream type. Subscription and upstream work run
 * on the subscribe scheduler, and signals are delivered downstream on the observe scheduler. Each
 * apply overload performs the same subscribeOn-then-observeOn chain, so one instance can be passed
 * to compose() on an Observable, Single, Maybe, Flowable or Completable. Subclasses only choose
 * the two schedulers.
 */
package com.torlemex.baselib.rx.scheduler

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.core.CompletableTransformer
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.FlowableTransformer
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.MaybeSource
import io.reactivex.rxjava3.core.MaybeTransformer
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.ObservableTransformer
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.core.SingleTransformer
import org.reactivestreams.Publisher

/**
 * des: transformer that subscribes on one scheduler and observes on another
 */
abstract class BaseScheduler<T>(private val subscribeOnScheduler: Scheduler, private val observeOnScheduler: Scheduler) : ObservableTransformer<T, T>, SingleTransformer<T, T>, MaybeTransformer<T, T>, CompletableTransformer, FlowableTransformer<T, T> {

    /**
     * subscribeOn sets where subscription starts wherever it sits in the chain. observeOn moves
     * only the operators added after it, so the caller's later operators and subscriber run on
     * observeOnScheduler.
     */
    override fun apply(upstream: Observable<T>): ObservableSource<T> = upstream.subscribeOn(subscribeOnScheduler).observeOn(observeOnScheduler)

    override fun apply(upstream: Single<T>): SingleSource<T> = upstream.subscribeOn(subscribeOnScheduler).observeOn(observeOnScheduler)

    override fun apply(upstream: Maybe<T>): MaybeSource<T> = upstream.subscribeOn(subscribeOnScheduler).observeOn(observeOnScheduler)

    override fun apply(upstream: Flowable<T>): Publisher<T> = upstream.subscribeOn(subscribeOnScheduler).observeOn(observeOnScheduler)

    override fun apply(upstream: Completable): CompletableSource  = upstream.subscribeOn(subscribeOnScheduler).observeOn(observeOnScheduler)

}
