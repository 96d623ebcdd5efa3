package com.torlemex.technician.bus

/**
 * 添加地址事件
 */
class AddAddressEventSuccess
