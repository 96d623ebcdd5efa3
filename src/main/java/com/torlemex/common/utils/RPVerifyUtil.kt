/*
 * Maps a real-name verification result code, given as a string, to a Chinese message. The branches
 * are checked in order on the parsed integer.
 */
package com.torlemex.common.utils

/**
 * 实名认证错误码转换
 */

object RPVerifyUtil {

    //错误码返回
    fun codeToErrorString(code: String?): String {
        var errorStr = ""
        // A null, blank or non-numeric code parses to null. No branch matches it, so the result is
        // an empty string; for example " 1" with a space gives "".
        val err = code?.toIntOrNull()
        when {
            err == 1 -> {
                //认证通过
                errorStr = "认证通过"
            }

            err in 2..12 -> errorStr = "认证不通过"
            err == -1 -> errorStr = "认证取消"
            err == -10 -> errorStr = "当前设备无法使用摄像头"
            err == -20 || err == -40 || err == -50 || err == -10000 -> {
                errorStr = "认证失败，请联系客服"
            }

            err == -30 -> errorStr = "网络链接错误"
            err == 3001 -> errorStr = "认证超时，请重新认证"
            err == 3101 -> errorStr = "认证失败，用户姓名身份证实名校验不匹配"
            // Both 3102 and 3103 give the same message.
            err in 3102..3103 -> errorStr = "认证失败，实名校验身份证号不存在"
            err == 3104 -> errorStr = "认证已通过，请勿重复提交"
            err == 3203 -> errorStr = "认证失败，当前设备不支持刷脸"
            err == 3204 || err == 3206 -> errorStr = "认证失败，非本人操作"
            else -> errorStr = ""
        }
        return errorStr
    }
}
