package com.torlemex.technician.api

/**
 * Every field is nullable, so each use, including id and orderFee, must handle null.
 */
data class WalletListBean(
    /*
    *银行名称
    */
    val bankName: String?,
    /*
    * 交易类型
    */
    val cashType: Int?,
    /*
    *创建时间
    */
    val createTime: Long?,
    /*
    * 交易时间
    */
    val dateTime: Long?,
    /*
    *主键id
    */
    val id: Int?,
    /*
    *交易名称
    */
    val name: String?,
    /*
    *金额
    */
    val orderFee: Int?,
    /*
        *订单号
    */
    val outOrderNo: String?,
    /*
        *备注
    */
    val remark: String?,
    /*
    *交易状态
    */
    val state: Int?,
    /*
    * 支付类型
    */
    val tradeType: Int?

)
