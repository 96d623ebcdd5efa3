package com.torlemex.technician.bus

/**
 * 修改个人信息成功事件
 */
data class UpdateInfoSuccess(val headPhoto: String = "")
