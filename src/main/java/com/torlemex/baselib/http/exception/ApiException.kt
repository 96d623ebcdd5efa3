/*
 * Unchecked exception that wraps a cause with an optional numeric code; the message-only
 * constructor leaves the code null.
 */
package com.torlemex.baselib.http.exception

/**
 *@Description 定义统一的异常类处理
 */
class ApiException : RuntimeException {


    var code: Int?= null

    constructor(throwable: Throwable, code: Int) : super(throwable) {
        this.code = code
    }

    constructor(message: String) : super(Throwable(message))

}
