/*
 * Holds one bill record; every field is nullable, so absent values stay null.
 */
package com.torlemex.technician.api

/**
 * Amounts are Int and dateTime is Long; cashType, payMethod, state and tradeType are bare numeric
 * codes.
 */
data class BillDetailsBean(val brokerFee: Int?,//经纪费
                           val payFee: Int?,//支出
                           val cashType: Int?,//提现方式
                           val dateTime: Long?,//时间
                           val orderFee: Int?,//收入
                           val outOrderNo: String?,//订单号
                           val platformFee: Int?,//平台服务费
                           val payMethod: Int?,//支付方式
                           val state: Int?,//状态
                           val bankName: String?,//交易对象
                           val remark: String?,//备注
                           val tradeType: Int?//交易类型

)
