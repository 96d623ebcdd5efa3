package com.torlemex.technician.api

//总资产实体类
data class WalletBean(val bondAmount: Int, val walletAmount: Int)
