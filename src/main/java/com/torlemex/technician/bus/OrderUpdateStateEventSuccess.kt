package com.torlemex.technician.bus

/**
 * 订单状态更新事件
 */
class OrderUpdateStateEventSuccess
