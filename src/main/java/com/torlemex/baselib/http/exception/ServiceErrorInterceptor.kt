package com.torlemex.baselib.http.exception

import com.torlemex.baselib.mvp.BaseHttpBean
import io.reactivex.rxjava3.functions.Function

/**
 * Token 过期（120）转成 ApiException，交给 RetryWhenTokenExpire 刷新后重试；其余 code 原样传下去
 */
class ServiceErrorInterceptor<T : BaseHttpBean> : Function<T, T> {

    override fun apply(t: T): T {
        if (t.code == ErrorStatus.ERROR_TOKEN_OVERDUE) {
            throw ApiException(Throwable(t.message ?: "token expired"), t.code)
        }
        return t
    }
}
