package com.torlemex.technician.api

import com.torlemex.baselib.mvp.BaseHttpBean

/**
 * 收益明细
 */
data class OrderIncomeBean(
    val data: List<OrderIncomeList>,
    val total: Int,
    val summary: Int
) : BaseHttpBean()
