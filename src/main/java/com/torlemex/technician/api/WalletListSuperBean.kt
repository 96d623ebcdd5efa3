/*
 * Pairs a paged WalletListBean list with summary totals of cash in and cash out.
 */
package com.torlemex.technician.api

import com.torlemex.baselib.mvp.HttpPageResult

data class WalletListSuperBean(
    val summary:SummaryBean
) : HttpPageResult<WalletListBean>(){
    data class SummaryBean(
        //现金收入
        val cashIn:Int,
        //现金支出
        val cashOut:Int,
    )
}
