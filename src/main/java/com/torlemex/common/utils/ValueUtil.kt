/*
 * Turns stored numbers into display strings: ratings, metres to kilometres, cents to yuan,
 * discounts and two-decimal values. DecimalFormat rounds half-even and takes its separators from
 * the default locale.
 */
package com.torlemex.common.utils

import java.text.DecimalFormat

object ValueUtil {

    /**
     * 评分转换，保留一位小数
     * input 4.56
     * return 4.6
     */
    fun niceRatingBarScoreTransition(score: Float? = 0.0f): String {
        val lastScore = score?: 0.0f
        // Null, zero and negative scores all show as "0.0". Otherwise 4.56 gives "4.6".
        if (lastScore <= 0.0f){
            return "0.0"
        }else{
            return DecimalFormat("0.0").format(lastScore)
        }
    }

    /**
     * 过度距离计算与本地数据单位都是m需要转换米->千米
     * input 20500 m
     * return 20.50 km
     */
    fun distance_m_to_km(distance: Double): String {
        // Divides by 1000 and keeps two decimals, so 20500 gives "20.50". Values at or below zero
        // give "0.00".
        return if (distance <= 0.0) "0.00" else DecimalFormat("0.00").format(distance / 1000.0)
    }

    /**
     * 金额换算与本地数据单位是分请转换为元
     * input 分 500
     * return 5.00 元
     */
    fun money_points_transition(money: Int): String {
        // The input is in cents (fen): 500 gives "5.00" and 1 gives "0.01".
        return if (money <= 0) "0.00" else DecimalFormat("0.00").format(money.toDouble()/100)
    }
    /**
     * 金额换算与本地数据单位是分请转换为元 - 金融金额隔断
     * input 分 500
     * return 5.00 元
     */
    fun money_points_transition_split(money: Int): String {
        /**
         * API说明
        0：将数字部分格式化，小数位四舍五入，整数部分加字符
        #：用于格式化整数部分除前导零以外的其它零，同时用于格式化小数位有效数字以外的其他零（直接省略）
        .：用于格式化整数部分和小数部分，并为其标示分隔符
        ,：用于整数部分，实现千分符，并将分隔符分隔
        前缀：数字之前的字符。它们在格式化后显示在输出字符串的开头。如果任何文字字符在特殊模式字符之前，则整个前缀必须出现在输出中。
        后缀：它们在格式化后显示在输出字符串的结尾。
         */
        return if (money <= 0) "0.00" else DecimalFormat("###,##0.00").format(money.toDouble()/100)
    }

    /**
     * 折扣换算 x折
     * input 0.8
     * return 8.0折
     */
    fun discount_rate_transition(rate: Float): String {
        // Float.toString supplies the digits, so no rounding or fixed decimals are applied. For
        // example, 0.8 gives "8.0折".
        return "${(rate*10).toString()}折"
    }

    fun double_2_decimal(d: Double): String {
        // Always shows at least one integer digit and exactly two decimals, so 0.5 gives "0.50".
        // Unlike the money helpers, negative values are formatted rather than clamped to zero.
        return DecimalFormat("######0.00").format(d)
    }
}
