package com.torlemex.technician.bus

/**
 * 是否更改保证金事件
 */
data class UpdateSecurityMoneyEvent(val isExit: Boolean)
