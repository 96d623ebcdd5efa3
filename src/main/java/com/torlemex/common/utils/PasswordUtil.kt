/*
 * Reports whether a string contains at least one digit and at least one letter, scanning the
 * characters once and stopping early.
 */
package com.torlemex.common.utils

/**
 * 密码校验
 */
object PasswordUtil {

    fun isLetterDigit(str: String): Boolean {

        //是否同时包含数字和字母
        var isDigit = false
        var isLetter = false
        for (char in str) {
            if (Character.isDigit(char)) {
                isDigit = true
            }
            // Character.isLetter accepts any Unicode letter, including Chinese characters, not
            // only ASCII. An empty string returns false.
            if (Character.isLetter(char)) {
                isLetter = true
            }
            if (isDigit && isLetter) {
                break
            }
        }
        return isDigit && isLetter
    }
}
