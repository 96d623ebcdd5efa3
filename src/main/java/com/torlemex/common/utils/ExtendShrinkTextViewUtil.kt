/*
 * Shows a TextView's text either in full or shortened to about minLines lines, with endText (an
 * expand or collapse label) appended in its own colour and size. The work runs in a one-shot
 * global layout listener because the view's width is only known after layout. The listener removes
 * itself after its first call.
 */
package com.torlemex.common.utils

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.core.content.ContextCompat
import kotlin.jvm.JvmStatic

object ExtendShrinkTextViewUtil {

    /**
     * @param context Context
     * @param textView TextView 显示TextView
     * @param minLines Int 指定TextView内容行数，收起时显示行数
     * @param originText String 初始文字
     * @param endText String 显示展开或收起文字
     * @param endColorId Int 末尾文字颜色
     * @param endTextSize Int 末尾文字大小
     * @param isExpand Boolean true:展开文字，false:收起文字
     */
    @JvmStatic
    fun toggleEllipsize(
        context: Context?,
        textView: TextView,
        minLines: Int,
        originText: String,
        endText: String,
        endColorId: Int,
        endTextSize: Int,
        isExpand: Boolean
    ) {
        // An empty originText or a null context returns before any listener is added, so the view
        // keeps whatever text it had.
        if (TextUtils.isEmpty(originText)) {
            return
        }

        context ?: return

        // 确保textView已经过测量

        textView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                if (isExpand) {
                    textView.text = originText;
                } else {
                    var paddingLeft = textView.paddingLeft
                    var paddingRight = textView.paddingRight
                    var textPaint = textView.paint
                    // The label width is estimated as one full text-size em per character plus one
                    // spare character. For example, at textSize 40 with a two-character endText,
                    // this gives 120 px.
                    var moreText = textView.textSize * (endText.length + 1)
                    // Treats minLines lines as one long line. For example, width 600 with 20 px
                    // padding on each side and minLines 2 gives 560×2−120 = 1000 px for the text.
                    var availableTextWidth =
                        (textView.width - paddingLeft - paddingRight) * minLines - moreText
                    // 检查计算出的可用宽度是否合理
                    println("moreText=[${moreText}],paddingLeft=[$paddingLeft],paddingRight=[$paddingRight],availableTextWidth=[$availableTextWidth]")
                    var calculatedText = TextUtils.ellipsize(
                        originText,
                        textPaint,
                        availableTextWidth.toFloat(),
                        TextUtils.TruncateAt.END
                    )
                    // ellipsize returns the input unchanged when it fits, so a shorter result
                    // means the text was cut and the label is needed.
                    if (calculatedText.length < originText.length) {
                        val finalText = "${calculatedText}${endText}"
                        val builder = SpannableStringBuilder(finalText)
                        // Both spans cover only the trailing endText.length characters, the label
                        // appended after the ellipsized text.
                        builder.setSpan(
                            ForegroundColorSpan(ContextCompat.getColor(context, endColorId)),
                            finalText.length - endText.length,
                            finalText.length,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        builder.setSpan(
                            AbsoluteSizeSpan(endTextSize),
                            finalText.length - endText.length,
                            finalText.length,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        textView.text = builder
                    } else {
                        textView.text = originText;
                    }
                }
                // 移除监听器避免内存泄漏
                textView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }
}
