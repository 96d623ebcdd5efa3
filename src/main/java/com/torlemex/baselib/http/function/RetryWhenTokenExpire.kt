package com.torlemex.baselib.http.function

import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.http.RetrofitHelper
import com.torlemex.baselib.http.exception.ApiException
import com.torlemex.baselib.http.exception.ErrorStatus
import com.torlemex.baselib.push.RegistrationUtil
import com.torlemex.baselib.utils.PreferenceUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Token 过期（ServiceErrorInterceptor 抛出的 120）时先 /refreshToken 换新 token，再重试一次原请求；
 * 同时过期的几个请求只刷新一次，其余等它的结果（token 已换过的直接重试）
 */
class RetryWhenTokenExpire : Function<Observable<Throwable>, ObservableSource<*>> {

    private var retried = false
    private var token: String by PreferenceUtils("token", "")
    private val sentWith = token // 原请求发出时带的 token

    override fun apply(errors: Observable<Throwable>): ObservableSource<*> = errors.flatMap { e ->
        if (e is ApiException && e.code == ErrorStatus.ERROR_TOKEN_OVERDUE && !retried) {
            retried = true
            refreshToken(e)
        } else {
            Observable.error<Any>(e)
        }
    }

    private fun refreshToken(e: ApiException): Observable<String> = synchronized(Companion) {
        if (token != sentWith) return@synchronized Observable.just(token)
        refreshing?.let { if (it.first == sentWith) return@synchronized it.second }
        val map = LinkedHashMap<String, Any>()
        LoginResultHelp.getTech()?.let { map["techId"] = it.techId }
        map["token"] = token
        map["registrationId"] = RegistrationUtil.instance()?.getPushRegistration(null) ?: "0"
        RetrofitHelper.getPublicService(ApiPublicService::class.java).refreshToken(map).map {
            if (it.code != ErrorStatus.SUCCESS || it.data.isNullOrEmpty()) throw e
            token = it.data
            it.data
        }.doOnError { synchronized(Companion) { refreshing = null } }.cache().also { refreshing = sentWith to it }
    }

    companion object {
        /** 进行中的刷新，及它要换掉的旧 token */
        private var refreshing: Pair<String, Observable<String>>? = null
    }
}
