/*
 * Immutable holder for one order's details: customer, business, service location, schedule, fees,
 * refund data and a non-null list of sub-orders, with two nested records. Being data classes, all
 * three get equality, hashing, copy and toString over every constructor property, and none has
 * logic of its own.
 */
package com.torlemex.technician.api

/**
 * Amounts here are Int except refundFee, which is a nullable String; createTime is a Long while
 * the other times are nullable Strings, so callers must handle both formats.
 */
data class OrderDetailsBean(
    val addrDetail: String?,
    val businessId: Int,
    val businessName: String?,
    val businessPhone: String?,
    val catalogFirstId: Int,
    val catalogFirstName: String?,
    val catalogSecondId: Int,
    val catalogSecondName: String?,
    val cityName: String?,
    val couponFee: Int,
    val createTime: Long,
    val description: String?,
    val disagreeReason: String?,
    val disagreeTime: String?,
    val distance: Double,
    val districtName: String?,
    val finishTime: String?,
    val gender: Int,
    val id: Int,
    val lastSubOrderState: Int?,
    val lat: Double,
    val lon: Double,
    val memberHeadImage: String?,
    val memberId: Int,
    val memberName: String?,
    val memberRealPhone: String?,
    val num: Int,
    val orderFee: Int,
    val orderNo: String?,
    val orderSubDetailList: List<OrderSubDetail>,
    val payFee: Int,
    val payTime: String?,
    val phone: String?,
    val photoPath: String?,
    val platformFee: Int,
    val price: Int,
    val projectId: Int,
    val projectName: String?,
    val provinceName: String?,
    val refundFee: String?,
    val refundFilePaths: String?,
    val refundNo: String?,
    val refundReason: String?,
    val refundTime: String?,
    val remark: String?,
    val serviceDate: String?,
    val serviceTime: String?,
    val skuId: Int,
    val skuName: String?,
    val state: Int,
    val subOrderTotalFee: Int,
    val techFee: Int,
    val techHeadImage: String?,
    val techRealPhone: String?,
    val times: Int,
    val trafficFee: Int,
    val tutorFee: Int,
    val unit: String?,
    val extJson: String?
) {
    // All three fields are nullable Int, so a record lacking any of them still constructs; readers
    // must null-check each before arithmetic.
    data class ExtJsonBean(
        val cutAmount: Int?,
        val fullAmount: Int?,
        val rate: Int?
    )

    // One entry of orderSubDetailList; its only nullable field is name.
    data class OrderSubDetail(
        val createTime: Long,
        val name: String?,
        val orderFee: Int,
        val state: Int,
        val times: Int
    )
}
