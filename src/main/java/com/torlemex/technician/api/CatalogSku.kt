/*
 * Holds one mutable SKU record: only skuId is required, and the others default to false, empty,
 * zero, or -1 for catalogSkuId.
 */
package com.torlemex.technician.api

data class CatalogSku(var skuId: Int,
                      var isSelect: Boolean = false,
                      var skuName: String = "",
                      var skuPhotoPath: String = "",
                      var skuPrice: Int = 0,
                      var skuTimes: Int = 0,
                      var skuUnit: String = "",
                      var catalogSkuId: Int = -1)
