package com.torlemex.baselib.mvp

/**
 * 分页接口返回：{code, message, data: [..], total}
 */
open class HttpPageResult<T>(val data: MutableList<T>? = null, val total: Int? = null) : BaseHttpBean()
