/*
 * Lets the user edit a personal intro and hands the edited text back to the screen that opened it.
 * On layout, the text passed in under parameter_text fills the edit field, and a "current/max"
 * counter is shown. A TextWatcher then refreshes the counter after every edit and cuts off
 * characters typed past maxLength. Tapping right_tv returns the trimmed text under
 * parameter_result_text with RESULT_OK and closes the screen.
 */
package com.torlemex.technician.ui.activity.mine

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.torlemex.baselib.ui.BaseActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.technician.R
import com.torlemex.baselib.utils.StatusBarUtil

/**
 * ARouter opens this screen through this path, so callers that use the route string must match it
 * exactly.
 */
@Route(path = "/technician/activity/my_intro")
class MyIntroActivity : BaseActivity() {

    companion object {
        //上一页传递进来
        const val parameter_text = "parameter_text"

        //回传数据
        const val parameter_result_text = "parameter_result_text"
    }

    //最大支持数量
    private var maxLength = 150

    override fun setStatusBarColor() {
        StatusBarUtil.setLightMode(this)
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.bg_app_color_F9F9F9), 0)
    }

    /**
     * The layout must contain toolbar_income_statistics, intro_et, right_tv and intro_length_tv,
     * because they are looked up by id.
     */
    override fun afterLayoutRes(): Int {
        return R.layout.activity_my_intro
    }

    override fun afterLayout() {
        findViewById<ToolbarNavigationView>(R.id.toolbar_income_statistics).apply {
            setToolbarNavigationTitle(
                toolbarView = this,
                title = "个人简介",
                backResId = R.mipmap.iv_back_black,
                titleColor = ContextCompat.getColor(
                    this@MyIntroActivity, R.color.color_text_333333
                ),
                bgColor = ContextCompat.getColor(
                    this@MyIntroActivity, R.color.bg_app_color_F9F9F9
                ),
                bottomLineColor = ContextCompat.getColor(
                    this@MyIntroActivity, R.color.color_E1E1E1
                ),
            )
        }

        // If the extras or the key are missing, the value falls back to an empty string, so the
        // field starts empty instead of failing.
        val text = intent?.extras?.getString(parameter_text, "") ?: ""

        findViewById<AppCompatEditText>(R.id.intro_et).apply {
            setText(Editable.Factory.getInstance().newEditable(text))
        }

        // This is called here because the watcher is only attached afterwards in setOnclick, so
        // the setText above does not refresh the counter by itself.
        updateTextCount()
        setOnclick()
    }

    private fun setOnclick() {
        findViewById<AppCompatTextView>(R.id.right_tv).setOnClickListener {

            val text = findViewById<AppCompatEditText>(R.id.intro_et).text.toString().trim()

            val data = Intent()
            // The caller reads the edited intro from its result intent under this key.
            data.putExtra(parameter_result_text, text)

            setResult(Activity.RESULT_OK, data)
            finish()
        }

        findViewById<AppCompatEditText>(R.id.intro_et).addTextChangedListener(object : TextWatcher {
            private var enterWords: CharSequence? = null
            private var selectionStart = 0
            private var selectionEnd = 0
            private var enteredWords = 0

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Keeps the full new text so afterTextChanged can compare its length against
                // maxLength.
                enterWords = s
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                //剩余输入字数
                enteredWords = maxLength - s!!.length
                updateTextCount()

                //光标相关参数
                selectionStart = findViewById<AppCompatEditText>(R.id.intro_et).selectionStart
                selectionEnd = findViewById<AppCompatEditText>(R.id.intro_et).selectionEnd
                // Cuts the range from one before the cursor to the selection end. With maxLength
                // 150 and a 151st character typed at the end, the cursor is 151, so delete(150,
                // 151) drops that character.
                if (enterWords!!.length > maxLength) {
                    s.delete(selectionStart - 1, selectionEnd)
                    val tempSelection = selectionEnd
                    // Writing the text back with setText runs this watcher again on the shortened
                    // text.
                    findViewById<AppCompatEditText>(R.id.intro_et)?.setText(s)
                    findViewById<AppCompatEditText>(R.id.intro_et)?.setSelection(tempSelection)
                }
            }
        })
    }

    private fun updateTextCount() {
        // The counter counts trimmed text, so surrounding spaces are ignored: "ab " shows "2/150".
        val text = findViewById<AppCompatEditText>(R.id.intro_et).text.toString().trim()
        val length = "${text.length}/$maxLength"
        findViewById<AppCompatTextView>(R.id.intro_length_tv).text = length
    }
}
