package com.torlemex.common.event

/**
 * 微信支付结果事件
 *
 * [code] is WeChat's BaseResp.errCode: 0 paid, -1 error, -2 cancelled.
 */
data class WxPaySuccess(val code: Int)
