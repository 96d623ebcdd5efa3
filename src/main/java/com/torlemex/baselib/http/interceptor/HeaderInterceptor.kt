/*
 * Adds common headers to every outgoing request: a JSON content type, fixed version and app-type
 * values, and the stored token when it is non-empty.
 */
package com.torlemex.baselib.http.interceptor

import com.torlemex.baselib.utils.PreferenceUtils
import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor : Interceptor{

    private var token by PreferenceUtils("token","")

    //重新封装请求对象并开始请求
    override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val requestBuilder = request.newBuilder().apply {
                // addHeader keeps any existing Content-type value and adds another one, whereas
                // the header calls below replace earlier values.
                addHeader("Content-type","application/json; charset=utf-8")
                if(token.isNotEmpty()) header("token",token)
                header("version","2")
                header("app-type","ANDROID")
                method(request.method,request.body)
            }
            val formatRequest = requestBuilder.build()
            return chain.proceed(formatRequest)

    }


}
