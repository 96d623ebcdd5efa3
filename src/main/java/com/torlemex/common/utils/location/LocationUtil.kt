/*
 * Checks whether device location is on, offers a dialog that opens the location settings, and
 * turns an AMap result into success data or a user-facing message. In mapLocationListener,
 * errorCode 0 means success. On success it can cache address, city and coordinates through
 * UserCurrentLaLongHelp before calling success. Any other code is logged with its SDK error info,
 * mapped to a fixed message, and passed to error.
 */
package com.torlemex.common.utils.location

import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.amap.api.location.AMapLocation
import com.blankj.utilcode.util.LogUtils

object LocationUtil {
    fun isLocationEnabled(context: Context): Boolean {
        var locationMode: Int
        val locationProviders: String

        // On KITKAT and later, a LOCATION_MODE other than off counts as enabled, and a missing
        // setting counts as disabled. On older versions, any entry in the allowed-providers string
        // counts as enabled.
        return if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(context.contentResolver, Settings.Secure.LOCATION_MODE)
            } catch (e: Settings.SettingNotFoundException) {
                e.printStackTrace()
                return false
            }
            locationMode != Settings.Secure.LOCATION_MODE_OFF
        } else {
            locationProviders =
                Settings.Secure.getString(context.contentResolver, Settings.Secure.LOCATION_PROVIDERS_ALLOWED)
            locationProviders.isNotEmpty()
        }
    }

    /**
     * toOpen(true) only means the settings screen was started, not that location was actually
     * turned on; cancel gives toOpen(false).
     */
    fun toOpenGPS(activity: AppCompatActivity, toOpen: (Boolean) -> Unit) {
        AlertDialog.Builder(activity)
            .setTitle("提示")
            .setMessage("手机定位服务未开启，无法获取到您的准确位置信息，是否前往开启？")
            .setNegativeButton("取消") { dialog, _ ->
                dialog.dismiss()
                toOpen(false)
            }
            .setPositiveButton("去开启") { dialog, _ ->
                activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                dialog.dismiss()
                toOpen(true)
            }
            .show()
    }

    /**
     * 根据[AMapLocationListener]返回结果进行处理
     * @param location 定位到的结果数据
     * @param isCache 是否缓存返回的定位结果数据
     * @param success 定位成功的数据处理 cityName : String ,longitude : Double, latitude : Double
     * @param error 定位失败的信息提示 Message
     */
    fun mapLocationListener(
        location: AMapLocation,
        isCache: Boolean,
        success: (cityName: String, longitude: Double, latitude: Double) -> Unit,
        error: (msg: String) -> Unit
    ) {
        if (location.errorCode == 0) {//定位成功
            // The cache is written before success runs, so a success callback that reads
            // UserCurrentLaLongHelp already sees the new values.
            if (isCache) {
                println(
                    "定位--city=" + location.city
                            + " address=" + location.address
                            + " longitude=" + location.longitude
                            + " latitude=" + location.latitude
                )
                UserCurrentLaLongHelp.saveAddress(location.address)
                UserCurrentLaLongHelp.saveCityName(location.city)
                UserCurrentLaLongHelp.saveLongitude(location.longitude)
                UserCurrentLaLongHelp.saveLatitude(location.latitude)
            }
            // success is called whether or not caching happened.
            success.invoke(location.city,location.longitude,location.latitude)
        } else {//定位失败
            LogUtils.eTag("LocationUtil", "定位错误:Code is " + location.errorCode
                        + " error is " + location.errorInfo
            )
            // Codes without a branch, such as 17 or anything above 19, leave the message empty, so
            // error receives "".
            var errorMessage = ""
            when (location.errorCode) {
                // Codes 1, 6, 7, 8 and 10 all map to the same contact-support message.
                1 -> errorMessage =  "定位失败，请联系客服"
                2 -> errorMessage = "定位失败，请重新尝试"
                3 -> errorMessage =  "定位失败，请对所连接网络进行全面检查"
                4 -> errorMessage =  "定位失败，请检查设备网络是否通畅"
                5 -> errorMessage =  "定位失败，您可以稍后再试，或检查网络链路是否存在异常"
                6 -> errorMessage =  "定位失败，请联系客服"
                7 -> errorMessage =  "定位失败，请联系客服"
                8 -> errorMessage =  "定位失败，请联系客服"
                9 -> errorMessage =  "定位失败，请重启App"
                10 -> errorMessage =  "定位失败，请联系客服"
                11 -> errorMessage =  "定位失败，请检查是否安装SIM卡，设备很有可能连入了伪基站网络"
                12 -> errorMessage =  "定位失败，请在设备的设置中开启app的定位权限"
                13 -> errorMessage =  "定位失败，建议开启设备的WIFI"
                14 -> errorMessage =  "定位失败，建议持设备到相对开阔的露天场所再次尝试"
                15 -> errorMessage =  "定位失败，定位无法模拟"
                16 -> errorMessage =  "定位失败，建议调整检索条件后重新尝试"
                18 -> errorMessage =  "定位失败，建议手机关闭飞行模式，并打开WIFI开关"
                19 -> errorMessage =  "定位失败，建议手机插上sim卡，打开WIFI开关"
                else -> {}
            }
            error.invoke(errorMessage)
        }
    }
}
