/*
 * Plain data holder pairing an integer order fee with photo path, project name and service date
 * and time strings.
 */
package com.torlemex.technician.api

data class OrderIncomeList(
        val orderFee: Int,
        val photoPath: String,
        val projectName: String,
        val serviceDate: String,
        val serviceTime: String
)
