package com.torlemex.technician.bus

/**
 * 提现添加银行卡成功事件信息
 */
class UpdateBankCardEventSuccess
