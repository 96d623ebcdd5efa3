package com.torlemex.baselib.http.interceptor

import com.blankj.utilcode.util.LogUtils
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 请求日志：NONE 不打印，BASIC 打印请求行与响应码，BODY 另外打印响应体
 */
class HttpLoggingInterceptor(private val level: Level) : Interceptor {

    enum class Level { NONE, BASIC, BODY }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (level == Level.NONE) return chain.proceed(request)
        val start = System.nanoTime()
        val response = chain.proceed(request)
        val ms = (System.nanoTime() - start) / 1_000_000
        LogUtils.dTag(TAG, "${request.method} ${request.url} -> ${response.code} (${ms}ms)")
        if (level == Level.BODY) {
            LogUtils.dTag(TAG, response.peekBody(Long.MAX_VALUE).string())
        }
        return response
    }

    companion object {
        private const val TAG = "HttpLog"
    }
}
