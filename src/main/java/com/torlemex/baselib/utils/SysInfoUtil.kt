/*
 * Reads the channel string from application meta-data. It also checks whether the activity's task
 * already holds more than one activity.
 */
package com.torlemex.baselib.utils

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import com.blankj.utilcode.util.Utils

object SysInfoUtil {

    //渠道：manifest 的 meta-data UMENG_CHANNEL
    @JvmStatic
    fun getChannelStr(): String {
        val app = Utils.getApp()
        val info = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
        // Missing meta-data and a missing key both give an empty string.
        return info.metaData?.get("UMENG_CHANNEL")?.toString() ?: ""
    }

    //本应用的任务栈里是否已有别的界面（应用已在运行，从桌面再次进入）
    @JvmStatic
    fun stackResumed(activity: Activity): Boolean {
        val am = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // If no app task matches the activity's task id, the answer is false.
        val task = am.appTasks.firstOrNull { it.taskInfo.taskId == activity.taskId } ?: return false
        return (task.taskInfo.numActivities) > 1
    }
}
