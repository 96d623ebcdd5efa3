/*
 * Extension helpers that give pickerview builders, the refresh spinner and money input fields one
 * shared look and behaviour. The two TimePickerBuilder variants and the OptionsPickerBuilder
 * variant chain the same cancel and submit texts, colours and wheel sizing. The time variants also
 * set a selectable date range and open on a date taken from the current time. Each builder helper
 * returns the builder so callers can keep chaining before build. The EditText helper attaches a
 * watcher that rewrites the text while it is typed so it stays a plain decimal amount.
 */
package com.torlemex.common

import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.torlemex.baselib.utils.TimeUtils
import java.util.Calendar

/**
 * The date range runs from January 1, 1970 (Calendar months start at 0) up to the present moment,
 * and the wheel opens on the present.
 */
fun TimePickerBuilder.setupDefault():TimePickerBuilder{
    val timeCalender = TimeUtils.getTimeCalender(System.currentTimeMillis())
    val clearStartCalendar = Calendar.getInstance()
    clearStartCalendar.set(1970, 0, 1)

    return  setCancelText("取消")//取消按钮文字
        .setSubmitText("确定")//确认按钮文字
        .setCancelColor(Color.parseColor("#666666"))//取消按钮文字颜色
        .setSubmitColor(Color.parseColor("#D5462B"))//确定按钮文字颜色
        .setTitleColor(Color.parseColor("#999999"))
        .setTitleSize(20)
        .setContentTextSize(20)
        .setSubCalSize(20)
        .isCyclic(false)
        .setLineSpacingMultiplier(1.8f)
        .setOutSideCancelable(true)
        .isDialog(false)
        .setItemVisibleCount(5)
        .setRangDate(clearStartCalendar, timeCalender)
        .setDate(timeCalender)

}

/**
 * Same styling as the time picker but with no range, initial selection or cyclic setting, so those
 * stay as the caller or the builder sets them.
 */
fun OptionsPickerBuilder.setupDefault():OptionsPickerBuilder{
    return  setCancelText("取消")//取消按钮文字
        .setSubmitText("确定")//确认按钮文字
        .setCancelColor(Color.parseColor("#666666"))//取消按钮文字颜色
        .setSubmitColor(Color.parseColor("#D5462B"))//确定按钮文字颜色
        .setTitleColor(Color.parseColor("#999999"))
        .setTitleSize(20)
        .setContentTextSize(20)
        .setSubCalSize(20)
        .setLineSpacingMultiplier(1.8f)
        .setOutSideCancelable(true)
        .isDialog(false)
        .setItemVisibleCount(5)

}


/**
 * start and end count whole years back and forward from the current year: with start=10 and end=2
 * the range is January 1 of year-10 through December 31 of year+2 (month 11 is December). Text
 * sizes are 18 here instead of 20.
 */
fun TimePickerBuilder.setupDefault(start:Int,end:Int):TimePickerBuilder{
    val timeCalender = TimeUtils.getTimeCalender(System.currentTimeMillis())
    val year = timeCalender.get(Calendar.YEAR)
    val clearStartCalendar = Calendar.getInstance()
    clearStartCalendar.set(year - start, 0, 1)

    val clearEndCalendar = Calendar.getInstance()
    clearEndCalendar.set(year + end, 11, 31)


    return  setCancelText("取消")//取消按钮文字
        .setSubmitText("确定")//确认按钮文字
        .setCancelColor(Color.parseColor("#666666"))//取消按钮文字颜色
        .setSubmitColor(Color.parseColor("#D5462B"))//确定按钮文字颜色
        .setTitleColor(Color.parseColor("#999999"))
        .setTitleSize(18)
        .setContentTextSize(18)
        .setSubCalSize(18)
        .isCyclic(false)
        .setLineSpacingMultiplier(1.8f)
        .setOutSideCancelable(true)
        .isDialog(false)
        .setItemVisibleCount(5)
        .setRangDate(clearStartCalendar, clearEndCalendar)
        .setDate(timeCalender)

}


fun SwipeRefreshLayout.setupDefaultColors() {
    // 设置圆圈颜色
    setColorSchemeColors(
        ContextCompat.getColor(context, R.color.color_F14849),
        ContextCompat.getColor(context, R.color.color_F3C2C3),
        ContextCompat.getColor(context, R.color.color_FFD0D1)
    )

}

/**
 * Every branch that rewrites the text calls setText, which fires onTextChanged again for the new
 * value, so the early returns keep the rest of this pass from acting on the old text. Each rewrite
 * then moves the cursor to the end.
 */
fun EditText.inputMoneyTextWatcher() {
    this.addTextChangedListener(object : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            val temp = this@inputMoneyTextWatcher.text.toString().trim()
            // A second dot anywhere resets the whole field to "0", e.g. "1.2.3" becomes "0".
            if (!TextUtils.isEmpty(temp) && temp.indexOf(".") != temp.lastIndexOf(".")) {
                this@inputMoneyTextWatcher.setText("0")
                this@inputMoneyTextWatcher.setSelection(this@inputMoneyTextWatcher.text!!.length)
                return
            } else if (!TextUtils.isEmpty(temp) && temp == "00") {
                this@inputMoneyTextWatcher.setText("0")
                this@inputMoneyTextWatcher.setSelection(this@inputMoneyTextWatcher.text!!.length)
                return
            }
            //判断第一个字符是否为0
            else if (!TextUtils.isEmpty(temp) && temp.length >= 2 && temp.indexOf("0") == 0 && temp.indexOf(".") != 1) {
                this@inputMoneyTextWatcher.setText(temp.substring(1, temp.length))
                this@inputMoneyTextWatcher.setSelection(this@inputMoneyTextWatcher.text!!.length)
                return
            }
            // indexOf gives -1 when there is no dot, which skips both checks below.
            val posDot = this@inputMoneyTextWatcher.text?.indexOf(".") ?: throw NullPointerException()
            // 不允许在最前面输入. 只允许小数点后面保留2位数
            if (posDot > 0 && posDot < this@inputMoneyTextWatcher.text!!.length - 3) {
                this@inputMoneyTextWatcher.setText(this@inputMoneyTextWatcher.text?.subSequence(0, this@inputMoneyTextWatcher.text!!.toString().trim().indexOf(".") + 3)?.toString())
                this@inputMoneyTextWatcher.setSelection(this@inputMoneyTextWatcher.text!!.length)
            }
            // 如果输入的是.，前面补0
            if (posDot == 0) {
                this@inputMoneyTextWatcher.setText("0" + this@inputMoneyTextWatcher.text!!)
                this@inputMoneyTextWatcher.setSelection(this@inputMoneyTextWatcher.text!!.length)
            }

            TextUtils.isEmpty(this@inputMoneyTextWatcher.text.toString().trim())
        }

        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

    })

}
