package com.torlemex.technician.bus

/**
 * 提现成功事件
 */
class WithdrawEventSuccess
