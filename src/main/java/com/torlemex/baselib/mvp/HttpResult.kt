package com.torlemex.baselib.mvp

/**
 * 接口返回：{code, message, data}
 */
class HttpResult<T>(val data: T? = null) : BaseHttpBean()
