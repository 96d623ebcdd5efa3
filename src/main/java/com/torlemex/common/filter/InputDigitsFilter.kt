package com.torlemex.common.filter

import android.text.InputFilter
import com.torlemex.common.utils.InputFilters

/**
 * 输入过滤：只保留 [digits] 中的字符
 *
 * e.g. InputDigitsFilter("0123456789") turns a pasted "12a3" into "123".
 */
class InputDigitsFilter(digits: String) :
    InputFilter by InputFilters.DropFilter({ text, index -> if (digits.indexOf(text[index]) >= 0) 0 else 1 })
