/*
 * Shared integer status codes: 200 for success, 1002 to 1005 for unknown, server, network and API
 * failures, and 120 and 113 for token expiry and login failure.
 */
package com.torlemex.baselib.http.exception

object ErrorStatus {
    //请求成功
    const val SUCCESS: Int = 200
    //未知错误
    const val UNKNOWN_ERROR = 1002
    //服务器错误
    const val SERVER_ERROR = 1003
    //网络错误
    const val NETWORK_ERROR = 1004
    //API错误
    const val API_ERROR = 1005
    //Token过期
    const val ERROR_TOKEN_OVERDUE = 120
    //登录失败
    const val ERROR_LOGIN_FAIL = 113
}
