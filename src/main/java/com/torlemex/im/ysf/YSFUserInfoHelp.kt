package com.torlemex.im.ysf

import android.content.Context
import androidx.core.content.ContextCompat
import com.qiyukf.unicorn.api.UICustomization
import com.qiyukf.unicorn.api.YSFOptions
import org.json.JSONArray
import org.json.JSONObject

/**
 * 七鱼客服：界面选项与用户资料
 */
object YSFUserInfoHelp {

    //客服界面：右侧头像为技师头像
    fun getYsfOptions(context: Context, avatar: String?): YSFOptions {
        val options = YSFOptions()
        options.uiCustomization = UICustomization().apply {
            rightAvatar = avatar
            titleCenter = true
            titleBackgroundColor = ContextCompat.getColor(context, com.torlemex.common.R.color.color_toolbar_navigation)
        }
        return options
    }

    //用户资料：[{key, value}]，昵称为显示名称
    fun getYsfUserInfoDataJsonArray(nickName: String, phone: String): String {
        val array = JSONArray()
        array.put(JSONObject().put("key", "real_name").put("value", nickName))
        array.put(JSONObject().put("key", "mobile_phone").put("value", phone).put("hidden", false))
        return array.toString()
    }
}
