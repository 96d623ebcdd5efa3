/*
 * Signs GET query parameters and POST form fields before the request is sent. Non-empty parameters
 * are collected, then a seconds timestamp is added, and the list is sorted by name and joined as
 * key=value pairs separated by '&'. The MD5 of that string becomes a "sign" parameter. For GET
 * requests the query is rebuilt, and for POST requests the body is replaced with the joined
 * string. Requests with nothing to sign, or that use other methods, pass through unchanged.
 */
package com.torlemex.baselib.http.interceptor

import com.torlemex.baselib.utils.MD5Util
import java.util.Collections
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

class EncryptionInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val mRequest = chain.request()
        val mUrlBuilder = mRequest.url.newBuilder()
        val mParams = ArrayList<Bean>()
        // Parameters with empty values are left out, so they are neither signed nor resent. GET
        // reads decoded query values, while POST reads form fields in their encoded form.
        when (mRequest.method) {
            "GET" -> {
                val url = mUrlBuilder.build()
                //循环遍历查找到自定义参数
                for (ix in 0 until url.querySize) {
                    val key = url.queryParameterName(ix)
                    val value = url.queryParameterValue(ix) ?: ""

                    if (value.isNotEmpty()) {
                        mParams.add(Bean(key, value))
                    }

                }
            }
            "POST" -> {
                val requestBody  = mRequest.body
                if(requestBody is FormBody){
                    val body = requestBody as FormBody
                    val size = body.size
                    for(ix in 0 until size){
                        val key = body.encodedName(ix)
                        val value = body.encodedValue(ix)
                        if(value.isNotEmpty()) mParams.add(Bean(key,value))
                    }
                }
            }
        }

        if(mParams.isNotEmpty()){
            // The timestamp is added only when something is being signed, and it is sorted
            // together with the real parameters.
            mParams.add(Bean("timestamp",(System.currentTimeMillis()/1000).toString()))
        }

       return if(mParams.isEmpty()) chain.proceed(mRequest)
        else{
            //按照参数名的字典序排序
            Collections.sort(mParams,KeysSortComparator())
            val newBuilder = mRequest.newBuilder()
            val url = mUrlBuilder.build()
            //参数之间用'&'拼接
            val splicingParams = StringBuilder()
            mParams.forEach { paramBean ->
                if(splicingParams.isNotEmpty()){
                    splicingParams.append("&")
                }
                splicingParams.append(paramBean.key)
                splicingParams.append("=")
                splicingParams.append(paramBean.value)
            }
            when(mRequest.method){
                "GET" ->{
                    val sign = MD5Util.string2MD5(splicingParams.toString())
                    // For example, ?b=2&a=1 at time T becomes
                    // ?a=1&b=2&timestamp=T&sign=MD5("a=1&b=2&timestamp=T"), and any fragment is
                    // removed.
                    val formatUrl = url.newBuilder().query(null).fragment(null)
                    mParams.forEach { formatUrl.addQueryParameter(it.key, it.value) }
                    formatUrl.addQueryParameter("sign", sign)
                    newBuilder.url(formatUrl.build())
                }
                "POST" ->{
                    val params = splicingParams.toString()+"&sign="+MD5Util.string2MD5(splicingParams.toString())
                    val body = mRequest.body
                    // The new body keeps the original content type but carries the joined string
                    // with the sign appended.
                    val formatBody = params.toRequestBody(body?.contentType())
                    newBuilder.url(mRequest.url).post(formatBody)
                }
            }
            return chain.proceed(newBuilder.build())
        }
    }


    private data class Bean(val key:String,val value:String)

    private class KeysSortComparator: Comparator<Bean>{
        override fun compare(o1: Bean?, o2: Bean?): Int {
            // Compares Bean keys with String.compareTo and turns the result into 1 when o1's key
            // sorts after o2's, and -1 otherwise.
            val compareResult = o1?.key?.compareTo(o2?.key ?: "") ?: 0
            return if(compareResult > 0) 1 else -1
        }

    }
}
