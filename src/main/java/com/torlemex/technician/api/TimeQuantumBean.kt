package com.torlemex.technician.api

//时间段实体类
data class TimeQuantumBean(val date: String?, var isSelect: Boolean = false, var isLoseEfficacy: Boolean = false)
