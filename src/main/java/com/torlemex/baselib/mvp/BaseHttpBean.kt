package com.torlemex.baselib.mvp

/**
 * 接口返回的公共部分：code 为 200 时成功，message 为服务端提示
 */
open class BaseHttpBean(val code: Int = 0, val message: String? = null)
