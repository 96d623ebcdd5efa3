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
 * Token 过期（ServiceErrorInterceptor 抛出的 120）时先 /refreshToken 换新 token，再重试一次原请求
 */
class RetryWhenTokenExpire : Function<Observable<Throwable>, ObservableSource<*>> {

    private var retried = false

    override fun apply(errors: Observable<Throwable>): ObservableSource<*> = errors.flatMap { e ->
        if (e is ApiException && e.code == ErrorStatus.ERROR_TOKEN_OVERDUE && !retried) {
            retried = true
            refreshToken(e)
        } else {
            Observable.error<Any>(e)
        }
    }

    private fun refreshToken(e: ApiException): Observable<String> {
        var token: String by PreferenceUtils("token", "")
        val map = LinkedHashMap<String, Any>()
        LoginResultHelp.getTech()?.let { map["techId"] = it.techId }
        map["token"] = token
        map["registrationId"] = RegistrationUtil.instance()?.getPushRegistration(null) ?: "0"
        return RetrofitHelper.getPublicService(ApiPublicService::class.java).refreshToken(map).map {
            if (it.code != ErrorStatus.SUCCESS || it.data.isNullOrEmpty()) throw e
            token = it.data
            it.data
        }
    }
}
