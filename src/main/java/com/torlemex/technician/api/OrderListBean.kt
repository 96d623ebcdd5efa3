/*
 * Holds one order as an immutable value, with its address, coordinates, fees as whole numbers,
 * service schedule, state code and an optional list of nested sub-items that each carry a name and
 * a fee.
 */
package com.torlemex.technician.api

/**
 * Only skuName, memberRealPhone, lastSubOrderState, orderSubList, orderFee and description may be
 * null, so callers must null-check just those six, while equals, hashCode and copy cover every
 * constructor field.
 */
data class OrderListBean(

    val addrDetail: String,
    val cityName: String,
    val createTime: Long,
    val distance: Double,
    val districtName: String,
    val skuName: String?,
    val memberRealPhone: String?,
    val id: Int,
    val lastSubOrderState: Int?,
    val lat: Double,
    val lon: Double,
    val num: Int,
    val orderNo: String,
    val orderSubList: List<OrderSub>?,
    val payFee: Int,
    val photoPath: String,
    val price: Int,
    val orderFee: Int?,
    val projectName: String,
    val provinceName: String,
    val refundNo: String,
    val serviceDate: String,
    val serviceTime: String,
    val description: String?,
    val state: Int,
    val techFee: Int,
    val times: Int,
    val trafficFee: Int,
    val unit: String
){

    /**
     * 一套服务子集
     */
    data class OrderSub(
        val name:String,
        val orderFee:Int
    )
}
