/*
 * Supplies three InputFilter instances, each a DropFilter with a rule that says how many chars to
 * remove at a given index. The emoji rule reads a whole code point, so a surrogate pair is dropped
 * as a unit. The special-character rule keeps surrogates and leaves emoji to the emoji filter. The
 * Chinese rule checks one char at a time against the Han, CJK punctuation and full-width blocks.
 * Instances come from createInputFilters.
 */
package com.torlemex.common.utils

import android.text.InputFilter
import android.text.Spanned

/**
 * 输入框过滤器：emoji、特殊字符、中文
 *
 * Each filter drops the matching characters from what is typed or pasted and keeps the rest.
 */
class InputFilters private constructor() {

    /** 过滤 emoji（代理对、符号类字符、变体选择符、零宽连接符等） */
    val emojiInputFilter: InputFilter = DropFilter { text, index ->
        val cp = Character.codePointAt(text, index)
        // For "a😀b", the index of the high surrogate reads U+1F600, charCount gives 2 and both
        // chars are removed, leaving "ab".
        if (isEmoji(cp)) Character.charCount(cp) else 0
    }

    /** 过滤特殊字符（标点、符号），保留字母、数字、中文和空白 */
    val charInputFilter: InputFilter = DropFilter { text, index ->
        val c = text[index]
        if (!Character.isLetterOrDigit(c) && !Character.isWhitespace(c) && !isHan(c) &&
            !Character.isSurrogate(c)
        ) 1 else 0
    }

    /** 过滤中文（汉字及中文标点） */
    val chineseInputFilter: InputFilter = DropFilter { text, index ->
        if (isChinese(text[index])) 1 else 0
    }

    /**
     * Walks the inserted text; [dropLength] gives how many chars to drop at an index (0 keeps
     * the char).
     */
    internal class DropFilter(private val dropLength: (CharSequence, Int) -> Int) : InputFilter {
        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned?,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            // Only the inserted range from start to end is scanned, and dest and its positions are
            // not read, so text already in the field is not filtered again.
            val kept = StringBuilder()
            var i = start
            while (i < end) {
                // coerceAtMost keeps a two-char drop from running past end when only one half of a
                // pair lies inside the inserted range.
                val drop = dropLength(source, i).coerceAtMost(end - i)
                if (drop > 0) {
                    i += drop
                } else {
                    kept.append(source[i])
                    i++
                }
            }
            // null 表示不做修改
            return if (kept.length == end - start) null else kept.toString()
        }
    }

    companion object {

        fun createInputFilters(): InputFilters = InputFilters()

        private fun isEmoji(codePoint: Int): Boolean {
            // A lone surrogate, which codePointAt returns for an unpaired half, is caught by the
            // last test and dropped as one char.
            return Character.isSupplementaryCodePoint(codePoint) ||   // 😀 等，U+1F000 以上
                codePoint in 0x2600..0x27BF ||                        // 杂项符号、装饰符号
                codePoint in 0x2B00..0x2BFF ||                        // 箭头、星形等
                codePoint in 0xFE00..0xFE0F ||                        // 变体选择符
                codePoint == 0x200D || codePoint == 0x20E3 ||         // 零宽连接符、键帽
                codePoint == 0x00A9 || codePoint == 0x00AE ||         // ©️ ®️
                codePoint in 0x2190..0x21FF ||                        // ↔️ 等箭头
                codePoint in 0x2300..0x23FF ||                        // ⌚ ⏰ 等
                codePoint in 0x3297..0x3299 ||                        // ㊗️ ㊙️
                Character.getType(codePoint) == Character.SURROGATE.toInt()
        }

        /** 汉字 */
        private fun isHan(c: Char): Boolean {
            // Only the three ideograph blocks count, so full-width punctuation such as '，' is not
            // Han, and charInputFilter drops it.
            return when (Character.UnicodeBlock.of(c)) {
                Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS,
                Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A,
                Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS -> true
                else -> false
            }
        }

        /** 汉字及中文（全角）标点 */
        private fun isChinese(c: Char): Boolean {
            if (isHan(c)) return true
            return when (Character.UnicodeBlock.of(c)) {
                Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION,
                Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS,
                Character.UnicodeBlock.GENERAL_PUNCTUATION -> true
                else -> false
            }
        }
    }
}
