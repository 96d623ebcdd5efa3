/*
 * Saves the user's chosen latitude, longitude, city name and address in the default SPUtils store,
 * each under its own key, and reads them back through getters. Coordinates are stored as text, so
 * each getter parses what the matching save wrote, and an empty stored string reads as 0.0.
 */
package com.torlemex.common.utils.location

import com.blankj.utilcode.util.SPUtils

/**
 * desc   : 用户选择的坐标
 */

object UserSelectLaLongHelp {

    // 纬度
    val latitude: Double
        get() {
            val tempLatitude = SPUtils.getInstance().getString("select_city_latitude")
            return if (tempLatitude.isEmpty()) 0.0 else tempLatitude.toDouble()
        }

    /**
     * Saving the default 0.0 stores "0.0", which reads back the same as an unsaved key.
     */
    fun saveLatitude(latitude: Double = 0.0) {
        SPUtils.getInstance().put("select_city_latitude", latitude.toString())
    }

    // 经度
    val longitude: Double
        get() {
            val tempLatitude = SPUtils.getInstance().getString("select_city_longitude")
            return if (tempLatitude.isEmpty()) 0.0 else tempLatitude.toDouble()
        }

    fun saveLongitude(longitude: Double = 0.0) {
        SPUtils.getInstance().put("select_city_longitude", longitude.toString())
    }


    // 城市名称
    val cityName: String
        get() = SPUtils.getInstance().getString("select_city_name")

    fun saveCityName(cityName: String) {
        SPUtils.getInstance().put("select_city_name", cityName)
    }


    // 地址
    val address: String
        get() = SPUtils.getInstance().getString("select_city_address")

    fun saveAddress(address: String = "") {
        SPUtils.getInstance().put("select_city_address", address)
    }

}
