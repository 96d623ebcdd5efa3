/*
 * Formats and masks phone number strings by character position.
 */
package com.torlemex.common.utils

import android.text.TextUtils

object PhoneUtil {
    /**
     * 按3-4-4进行分割
     */
    fun formatToSpace(phone: String): String{
        val sb = StringBuilder()
        // Inserts a space before the characters at index 3 and 7, so "13812345678" becomes "138
        // 1234 5678". Strings of other lengths are split at the same positions.
        phone.forEachIndexed { index, c ->
            if (index == 3 || index == 7){
                sb.append(" ")
            }
            sb.append(c)
        }
        return sb.toString()
    }

    /**
     * 用于处理手机号
     * phoneStr 手机号
     * return String 处理后的电话号码
     */
    fun phoneHideString(phoneStr: String): String {
        // Only strings of exactly 11 characters are masked, for example "13812345678" becomes
        // "138****5678". Anything else comes back unchanged.
        return if (!TextUtils.isEmpty(phoneStr) && phoneStr.length == 11) {
            phoneStr.replaceRange(3, 7, "****")
        } else phoneStr
    }
}
