/*
 * Builds the inputs for the customer-service SDK. One is a YSFOptions with the right-hand avatar,
 * a centered title, the toolbar color, and an action panel offering image and video actions. The
 * other is the user-info payload, a JSON array string of key/value objects.
 */
package com.torlemex.im.ysf

import android.content.Context
import androidx.core.content.ContextCompat
import com.qiyukf.unicorn.api.UICustomization
import com.qiyukf.unicorn.api.YSFOptions
import com.qiyukf.unicorn.api.customization.input.ActionListProvider
import com.qiyukf.unicorn.api.customization.input.ActionPanelOptions
import com.qiyukf.unicorn.api.customization.input.InputPanelOptions
import com.torlemex.im.ysf.action.YSFImageAction
import com.torlemex.im.ysf.action.YSFVideoAction
import org.json.JSONArray
import org.json.JSONObject

/**
 * 七鱼客服：界面选项与用户资料
 */
object YSFUserInfoHelp {

    //客服界面：右侧头像为技师头像，输入面板的图片、视频动作
    fun getYsfOptions(context: Context, avatar: String?): YSFOptions {
        val options = YSFOptions()
        options.uiCustomization = UICustomization().apply {
            rightAvatar = avatar
            titleCenter = true
            titleBackgroundColor = ContextCompat.getColor(context, com.torlemex.common.R.color.color_toolbar_navigation)
        }
        //输入面板：图片、视频
        options.inputPanelOptions = InputPanelOptions().apply {
            actionPanelOptions = ActionPanelOptions().apply {
                // The provider creates new action objects each time it is asked for the list.
                actionListProvider = ActionListProvider { listOf(YSFImageAction("图片", null), YSFVideoAction("视频", null)) }
            }
        }
        return options
    }

    //用户资料：[{key, value}]，昵称为显示名称
    fun getYsfUserInfoDataJsonArray(nickName: String, phone: String): String {
        val array = JSONArray()
        array.put(JSONObject().put("key", "real_name").put("value", nickName))
        // Only the phone entry carries "hidden": false. Example: nickName "A" and phone "138" give
        // [{"key":"real_name","value":"A"},{"key":"mobile_phone","value":"138","hidden":false}].
        array.put(JSONObject().put("key", "mobile_phone").put("value", phone).put("hidden", false))
        return array.toString()
    }
}
