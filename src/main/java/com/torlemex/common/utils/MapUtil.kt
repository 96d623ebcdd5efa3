/*
 * Builds a route-planning URI for one of three map apps and starts it with an explicit package
 * through start, which logs instead of throwing when the app can't take it. The install checks are
 * separate, so callers choose which app to offer before calling an open method. Only Baidu gets
 * its coordinates converted, through gcj02ToBd09; the other two take the values as given.
 */
package com.torlemex.common.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * 第三方地图导航：高德、百度、腾讯
 *
 * Coordinates come in as GCJ-02 (AMap's system). Each app is started through its documented URI
 * scheme; a start point of (0, 0) is left out so the map app starts from the phone's location.
 */
object MapUtil {

    private const val PACKAGE_GAODE = "com.autonavi.minimap"
    private const val PACKAGE_BAIDU = "com.baidu.BaiduMap"
    private const val PACKAGE_TENCENT = "com.tencent.map"

    /**
     * Used only inside gcj02ToBd09, as the multiplier in its sin and cos terms.
     */
    private const val X_PI = Math.PI * 3000.0 / 180.0

    /** 是否安装高德地图 */
    fun isGdMapInstalled(): Boolean = AppUtils.isAppInstalled(PACKAGE_GAODE)

    /** 是否安装百度地图 */
    fun isBaiduMapInstalled(): Boolean = AppUtils.isAppInstalled(PACKAGE_BAIDU)

    /** 是否安装腾讯地图 */
    fun isTencentMapInstalled(): Boolean = AppUtils.isAppInstalled(PACKAGE_TENCENT)

    /**
     * 高德地图路线规划
     * amapuri://route/plan/?slat=&slon=&sname=&dlat=&dlon=&dname=&dev=0&t=0 (dev=0: GCJ-02, t=0: 驾车)
     */
    fun openGaoDeNavi(
        context: Context?,
        sLat: Double, sLon: Double, sName: String?,
        dLat: Double, dLon: Double, dName: String?
    ) {
        context ?: return
        // appendQueryParameter percent-encodes each value, so names with spaces or symbols reach
        // the map app intact.
        val builder = Uri.parse("amapuri://route/plan/").buildUpon()
            .appendQueryParameter("sourceApplication", context.packageName)
        if (hasPoint(sLat, sLon)) {
            builder.appendQueryParameter("slat", sLat.toString())
                .appendQueryParameter("slon", sLon.toString())
                .appendQueryParameter("sname", sName ?: "")
        }
        builder.appendQueryParameter("dlat", dLat.toString())
            .appendQueryParameter("dlon", dLon.toString())
            .appendQueryParameter("dname", dName ?: "")
            .appendQueryParameter("dev", "0")
            .appendQueryParameter("t", "0")
        start(context, builder.build(), PACKAGE_GAODE)
    }

    /**
     * 百度地图路线规划（坐标先转为 BD-09）
     * baidumap://map/direction?origin=name:xx|latlng:lat,lng&destination=...&coord_type=bd09ll&mode=driving&src=
     */
    fun openBaiDuNavi(
        context: Context?,
        sLat: Double, sLon: Double, sName: String?,
        dLat: Double, dLon: Double, dName: String?
    ) {
        context ?: return
        val builder = Uri.parse("baidumap://map/direction").buildUpon()
        if (hasPoint(sLat, sLon)) {
            val start = gcj02ToBd09(sLat, sLon)
            builder.appendQueryParameter("origin", "name:${sName ?: ""}|latlng:${start[0]},${start[1]}")
        }
        val end = gcj02ToBd09(dLat, dLon)
        builder.appendQueryParameter("destination", "name:${dName ?: ""}|latlng:${end[0]},${end[1]}")
            .appendQueryParameter("coord_type", "bd09ll")
            .appendQueryParameter("mode", "driving")
            .appendQueryParameter("src", "andr.${context.packageName}")
        start(context, builder.build(), PACKAGE_BAIDU)
    }

    /**
     * 腾讯地图路线规划
     * qqmap://map/routeplan?type=drive&from=&fromcoord=lat,lng&to=&tocoord=lat,lng&referer=
     */
    fun openTencentMap(
        context: Context?,
        sLat: Double, sLon: Double, sName: String?,
        dLat: Double, dLon: Double, dName: String?
    ) {
        context ?: return
        val builder = Uri.parse("qqmap://map/routeplan").buildUpon()
            .appendQueryParameter("type", "drive")
        if (hasPoint(sLat, sLon)) {
            builder.appendQueryParameter("from", sName ?: "")
                .appendQueryParameter("fromcoord", "$sLat,$sLon")
        } else {
            // Without a start point, Tencent gets the keyword CurrentLocation in place of a
            // coordinate, while Gaode and Baidu simply leave the start out.
            builder.appendQueryParameter("fromcoord", "CurrentLocation")
        }
        builder.appendQueryParameter("to", dName ?: "")
            .appendQueryParameter("tocoord", "$dLat,$dLon")
            .appendQueryParameter("referer", context.packageName)
        start(context, builder.build(), PACKAGE_TENCENT)
    }

    /**
     * GCJ-02（火星坐标）转 BD-09（百度坐标），返回 [lat, lon]
     */
    fun gcj02ToBd09(lat: Double, lon: Double): DoubleArray {
        // For lat 39.9 and lon 116.4, z is about 123.05. The sin and cos terms move z by at most
        // 0.00002 and the angle by at most 0.000003 rad, which is under 0.0004 degrees at that
        // radius. The result is therefore roughly the input plus 0.006 latitude and 0.0065
        // longitude.
        val z = sqrt(lon * lon + lat * lat) + 0.00002 * sin(lat * X_PI)
        val theta = atan2(lat, lon) + 0.000003 * cos(lon * X_PI)
        val bdLon = z * cos(theta) + 0.0065
        val bdLat = z * sin(theta) + 0.006
        return doubleArrayOf(bdLat, bdLon)
    }

    /**
     * Only an exact (0.0, 0.0) counts as no point; any other value, even one near zero, is sent.
     */
    private fun hasPoint(lat: Double, lon: Double) = !(lat == 0.0 && lon == 0.0)

    private fun start(context: Context, uri: Uri, packageName: String) {
        val intent = Intent(Intent.ACTION_VIEW, uri).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            // setPackage sends the intent only to the named app, so no chooser appears and no
            // other map app handles it.
            setPackage(packageName)
            // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            // A missing app shows up here as an exception and is only logged, so the open methods
            // give their callers no result either way.
            context.startActivity(intent)
        } catch (e: Exception) {
            // 未安装或版本过旧，无法处理该 URI
            LogUtils.e("MapUtil", "open $uri failed: ${e.message}")
        }
    }
}
