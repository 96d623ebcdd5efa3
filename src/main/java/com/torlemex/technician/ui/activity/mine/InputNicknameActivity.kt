/*
 * Lets the user edit a nickname and returns it to the caller as an activity result. The current
 * nickname arrives as an extra and pre-fills the field, and a counter shows its trimmed length
 * against 20. Finish rejects blank input; otherwise it returns the trimmed text under
 * result_data_nickname with RESULT_OK. Cancel only goes back.
 */
package com.torlemex.technician.ui.activity.mine

import android.app.Activity
import android.content.Intent
import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Route
import com.torlemex.baselib.ext.showToast
import com.torlemex.baselib.ui.BaseActivity
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.technician.R
import kotlinx.android.synthetic.main.activity_input_nickname.*

/**
 * @description:输入昵称界面
 */
@Route(path = "/technician/activity/inputNickname")
class InputNicknameActivity : BaseActivity() {
    companion object {
        // 传入参数 昵称
        const val parameter_nick_name = "parameter_nick_name"

        // 返回参数 昵称
        const val result_data_nickname = "result_data_nickname"

        // 昵称最大长度
        private const val nickname_max_length = 20
    }


    override fun afterLayoutRes(): Int = R.layout.activity_input_nickname
    override fun setStatusBarColor() {
        StatusBarUtil.setColor(
            this,
            ContextCompat.getColor(this, R.color.bg_app_color_F9F9F9),
            0
        )
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayout() {
        et_input_nickname.run {
            setOnTextWatcherListener {
                // The counter uses the trimmed length, so leading and trailing spaces are not
                // counted. The limit of 20 is only displayed here.
                tv_input_nickname_length.setText("${getInputNickNameStr().length}/$nickname_max_length")
            }

        }

        btn_input_nickname_cancel.setOnClickListener {
            onBackPressed()
        }
        btn_input_nickname_finish.setOnClickListener {
            // Input made only of spaces trims to empty and is rejected with a toast.
            if (getInputNickNameStr().isEmpty()) {
                this.showToast("请输入昵称")
                return@setOnClickListener
            }

            // 设置返回结果值
            var resultIntent = Intent()
            // The caller reads the trimmed nickname back under this key.
            resultIntent.putExtra(result_data_nickname, getInputNickNameStr())
            this.setResult(Activity.RESULT_OK, resultIntent)
            this.finish()
        }

        // Missing extras or a missing key both fall back to an empty field.
        val nickNameStr = intent?.extras?.getString(
            parameter_nick_name,
            ""
        ) ?: ""
        et_input_nickname.setText(nickNameStr)
        // Sets the counter once for the pre-filled text.
        tv_input_nickname_length.setText("${getInputNickNameStr().length}/$nickname_max_length")
    }

    private fun getInputNickNameStr(): String {
        return et_input_nickname.text.toString().trim()
    }

}
