/*
 * Persists the last known location in the default SPUtils store under four fixed keys. Coordinates
 * are stored as strings and parsed back to Double. LocationUtil.mapLocationListener writes all
 * four values when isCache is true.
 */
package com.torlemex.common.utils.location

import com.blankj.utilcode.util.SPUtils

object UserCurrentLaLongHelp {
    /**
     * The value is stored through toString, so 31.23 is kept as "31.23" and read back by
     * getLatitude.
     */
    fun saveLatitude(latitude : Double = 0.0){
        SPUtils.getInstance().put("user_current_latitude", latitude.toString())
    }

    fun saveLongitude(longitude : Double = 0.0){
        SPUtils.getInstance().put("user_current_longitude",longitude.toString())
    }

    fun saveAddress(address : String = ""){
        SPUtils.getInstance().put("user_current_address",address)
    }

    fun saveCityName(cityName : String = ""){
        SPUtils.getInstance().put("user_current_city_name",cityName)
    }

    fun getLatitude() : Double{
        val latitudeStr : String = SPUtils.getInstance().getString("user_current_latitude")
        // A key that was never saved reads back as empty and yields 0.0, so 0.0 cannot be told
        // apart from a real zero coordinate.
        if(latitudeStr.isEmpty()){
            return 0.0
        }
        return latitudeStr.toDouble()
    }

    fun getLongitude() : Double{
        val longitudeStr : String = SPUtils.getInstance().getString("user_current_longitude")
        if(longitudeStr.isEmpty()){
            return 0.0
        }
        return longitudeStr.toDouble()
    }

    /**
     * Returns the stored text as is, with no fallback of its own when nothing was saved.
     */
    fun getAddress() : String{
        val address : String = SPUtils.getInstance().getString("user_current_address")
        return address
    }

    fun getCityName() : String{
        val cityName : String = SPUtils.getInstance().getString("user_current_city_name")
        return cityName
    }
}
