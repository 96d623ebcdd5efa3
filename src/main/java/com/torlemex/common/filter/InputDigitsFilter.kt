package com.torlemex.common.filter

import android.text.InputFilter
import android.text.Spanned

/**
 * 输入过滤：只保留 [digits] 中的字符
 *
 * e.g. InputDigitsFilter("0123456789") turns a pasted "12a3" into "123".
 */
class InputDigitsFilter(private val digits: String) : InputFilter {

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        val kept = StringBuilder()
        for (i in start until end) {
            val c = source[i]
            if (digits.indexOf(c) >= 0) {
                kept.append(c)
            }
        }
        // null 表示全部接受，不做修改；否则只插入保留下来的字符（原有样式不保留）
        return if (kept.length == end - start) null else kept.toString()
    }
}
