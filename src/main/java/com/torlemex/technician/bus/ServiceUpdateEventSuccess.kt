package com.torlemex.technician.bus

/**
 * 服务信息更新事件
 */
class ServiceUpdateEventSuccess
