/*
 * Sends a custom Umeng analytics event, adding the logged-in technician id as an attribute when
 * one is known.
 */
package com.torlemex.common.utils

import android.content.Context
import com.blankj.utilcode.util.LogUtils
import com.torlemex.baselib.api.LoginResultHelp
import com.umeng.analytics.MobclickAgent

/**
 * 友盟统计
 */
object UMUtils {
    /**
     * 统计事件
     */
    fun postUmCustomEvent(context: Context?,eventID: String){
        // An empty event id is logged and dropped, and nothing reaches MobclickAgent.
        if (eventID.isEmpty()){
            LogUtils.dTag("UMUtils","eventId is empty")
            return
        }
        LogUtils.dTag("UMUtils","eventId = $eventID")
        // −1 stands for "no technician", which covers both no login record and a null techId. In
        // that case the event is sent without attributes.
        var techId = LoginResultHelp.getTech()?.techId?: -1
        val map = mutableMapOf<String,Any?>()
        if (techId != -1){
            map["techId"] = techId
        }
        if (map.isEmpty()){
            MobclickAgent.onEvent(context, eventID)
        }else{
            MobclickAgent.onEventObject(context,eventID, map)
        }

    }
}
