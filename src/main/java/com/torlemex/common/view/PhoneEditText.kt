/*
 * Keeps a phone field showing its digits in the grouped form that PhoneUtil.formatToSpace returns
 * while the user types. The input filters admit only digits and spaces, up to MAX_LENGTH
 * characters. beforeTextChanged notes when a single space is being deleted. afterTextChanged then
 * runs format, which rewrites the whole text, puts the cursor back after the same number of
 * digits, and reports phoneText with its validity. The isFormatting flag makes both watcher
 * callbacks ignore the change that format itself makes, so each user edit is formatted and
 * reported once.
 */
package com.torlemex.common.view

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.torlemex.common.filter.InputDigitsFilter
import com.torlemex.common.utils.PhoneUtil

/**
 * 手机号输入框
 *
 * Shows the number split 3-4-4 ("138 1234 5678"), at most 11 digits. [phoneText] is the number
 * without spaces; the listener gets it on every change together with whether it is a valid
 * mainland mobile number (11 digits, 1 then 3-9).
 */
class PhoneEditText(context: Context, attributeSet: AttributeSet?) :
    AppCompatEditText(context, attributeSet) {

    /**
     * Set through setOnPhoneTextChangedListener; while it is null, edits are still formatted but
     * nobody is told.
     */
    private var mListener: ((text: String, isValid: Boolean) -> Unit)? = null

    // 格式化时改写文字，不再处理
    private var isFormatting = false

    // 删除的是空格时记下其位置，连同前一位数字一起删除
    private var mDeletedSpaceIndex = -1

    /** 去掉空格后的手机号 */
    val phoneText: String
        get() = text?.toString()?.filter { it.isDigit() } ?: ""

    init {
        inputType = InputType.TYPE_CLASS_PHONE
        filters = arrayOf(InputDigitsFilter("0123456789 "), InputFilter.LengthFilter(MAX_LENGTH))
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                if (isFormatting) return
                // Only a one-character deletion of a space counts. For example, backspace on the
                // space at index 3 of "138 1234" stores 3, and any other edit stores -1, so an old
                // index never reaches format.
                mDeletedSpaceIndex =
                    if (s != null && count == 1 && after == 0 && s[start] == ' ') start else -1
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (isFormatting || s == null) return
                format(s)
                // phoneText reads the digits back out of the rewritten text, so the listener sees
                // the result of formatting rather than the raw edit.
                mListener?.invoke(phoneText, isValid(phoneText))
            }
        })
    }

    /** 手机号变化监听：text 为去掉空格的号码，isValid 为是否合法手机号 */
    fun setOnPhoneTextChangedListener(listener: (text: String, isValid: Boolean) -> Unit) {
        mListener = listener
    }

    private fun format(s: Editable) {
        val raw = StringBuilder(s)
        // selectionEnd is read after the edit, so it is where the user's cursor is now; it is
        // clamped in case it lies past the text.
        var cursor = selectionEnd.coerceIn(0, raw.length)
        // 删除空格 => 同时删除空格前的数字
        val spaceIndex = mDeletedSpaceIndex
        mDeletedSpaceIndex = -1
        // Index 0 has no digit before it, so a space there only loses itself. Example: deleting
        // the space in "138 1234" leaves "1381234" with spaceIndex 3; removing index 2 gives
        // "131234" and cursor 2, so the 8 goes too.
        if (spaceIndex > 0 && spaceIndex - 1 < raw.length) {
            raw.deleteCharAt(spaceIndex - 1)
            cursor = spaceIndex - 1
        }
        // The cursor is remembered as a count of digits before it, because the spaces around it
        // move when the text is regrouped.
        val digitsBeforeCursor = raw.substring(0, cursor.coerceAtMost(raw.length)).count { it.isDigit() }
        // Digits beyond PHONE_LENGTH are dropped; the length filter alone would let up to 13
        // digits through when there are no spaces.
        val digits = raw.filter { it.isDigit() }.take(PHONE_LENGTH)
        val formatted = PhoneUtil.formatToSpace(digits.toString())
        // When the text is already in its formatted form it is left as it is, and the cursor stays
        // where the user put it.
        if (formatted == s.toString()) return

        // replace fires the watcher again; with the flag raised, that nested call returns at once
        // instead of running format inside itself.
        isFormatting = true
        s.replace(0, s.length, formatted)
        isFormatting = false
        // coerceAtMost keeps the index inside the text, because setSelection throws for a position
        // past the end.
        setSelection(cursorIndex(formatted, digitsBeforeCursor).coerceAtMost(length()))
    }

    /** 格式化后的光标位置：落在第 n 个数字之后 */
    private fun cursorIndex(formatted: String, digitCount: Int): Int {
        if (digitCount <= 0) return 0
        var count = 0
        // Counts digits and stops just after the digitCount-th one. With "138 1234" and 4 digits
        // it reaches the 1 at index 4 and returns 5; if there are too few digits, the cursor goes
        // to the end.
        formatted.forEachIndexed { index, c ->
            if (c.isDigit()) {
                count++
                if (count == digitCount) return index + 1
            }
        }
        return formatted.length
    }

    companion object {
        private const val PHONE_LENGTH = 11

        // 11 位数字加两个空格
        private const val MAX_LENGTH = 13

        private val PHONE_REGEX = Regex("^1[3-9]\\d{9}$")

        private fun isValid(phone: String) = PHONE_REGEX.matches(phone)
    }
}
