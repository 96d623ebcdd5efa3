package com.torlemex.baselib.http.exception

import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import org.json.JSONException
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.ParseException

/**
 * 请求异常 -> 给用户看的提示
 */
object ExceptionHandle {

    var errorCode = ErrorStatus.UNKNOWN_ERROR
    var errorMsg = "请求失败，请稍后重试"

    fun handleException(e: Throwable): String {
        when (e) {
            is SocketTimeoutException, is ConnectException, is UnknownHostException -> {
                errorCode = ErrorStatus.NETWORK_ERROR
                errorMsg = "网络连接异常"
            }
            is HttpException -> {
                errorCode = ErrorStatus.SERVER_ERROR
                errorMsg = "服务器异常"
            }
            is JsonParseException, is MalformedJsonException, is JSONException, is ParseException -> {
                errorCode = ErrorStatus.SERVER_ERROR
                errorMsg = "数据解析异常"
            }
            is ApiException -> {
                errorCode = ErrorStatus.API_ERROR
                errorMsg = e.cause?.message ?: e.message ?: "请求失败"
            }
            else -> {
                errorCode = ErrorStatus.UNKNOWN_ERROR
                errorMsg = "未知错误"
            }
        }
        return errorMsg
    }
}
