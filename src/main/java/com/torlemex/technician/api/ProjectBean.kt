/*
 * Holds one project record with its price, fees, counts and state codes; saleState, state and
 * topState are var, so holders can change them in place after loading.
 */
package com.torlemex.technician.api

/**
 * topState and rightSwipeMenuItemLabels are nullable, so readers must check for null first.
 */
data class ProjectBean (
        val classId: Int,
        val className: String,
        val createTime: Int,
        val description: String,
        val name: String,
        val projectName: String,
        val phone: String,
        val photoPath: String,
        val price: Int,
        val projectId: Int,
        val realName: String,
        val reason: String,
        var saleState: Int,
        var state: Int,
        val techId: Int,
        val times: Int,
        val orderNum: Int,
        val trafficFee: Int,
        var topState: Int?,
        var rightSwipeMenuItemLabels: MutableList<String?>?
)
