/*
 * Models a two-level catalog: first-level entries with an id, name and icon path, each nesting
 * second-level entries.
 */
package com.torlemex.technician.api

data class CatalogListBean(
    val catalogFirstId: Int,
    val catalogFirstName: String,
    val catalogSecond: List<CatalogSecond>,
    val iconPath: String
) {
    /**
     * Its SKU collection is a mutable ArrayList, while its qualifications are a read-only List.
     */
    data class CatalogSecond(
        val catalogQualification: List<CatalogQualification>,
        val catalogSecondId: Int,
        val catalogSecondName: String,
        val catalogSku: ArrayList<CatalogSku>,
        val priceType: Int,
        val trafficType: Int
    )
}
