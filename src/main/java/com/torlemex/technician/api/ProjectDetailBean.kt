/*
 * Holds one service project's details: its two catalog levels, description, image, qualification
 * and SKU lists, sale and service states, traffic fee and the reason for not passing.
 */
package com.torlemex.technician.api

import java.util.ArrayList

data class ProjectDetailBean(
    val catalogFirstId: Int,
    val catalogFirstName: String?,
    val catalogSecondId: Int,
    val catalogSecondName: String?,
    val description: String?,
    val descImage: String?,
    val projectId: Int,
    val projectName: String?,
    val projectQualification: ArrayList<CatalogQualification>?,
    val projectSku: ArrayList<CatalogSku>?,
    val saleState: Int,//售卖状态

    /**服务状态 **/
    val state: Int,


    val trafficFee: Int,//交通费

    val reason: String?//不通过理由
)
