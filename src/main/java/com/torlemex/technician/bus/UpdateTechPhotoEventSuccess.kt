package com.torlemex.technician.bus

/**
 * 修改技师照片成功事件
 */
data class UpdateTechPhotoEventSuccess(val photo: String = "")
