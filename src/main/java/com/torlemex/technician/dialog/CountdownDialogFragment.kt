/*
 * Shows a centered dialog with a message and a button whose label counts down, and closes it when
 * the timer runs out or the button is tapped. The companion show() packs the message, label and
 * duration into a Bundle. The overridden setArguments copies them into fields as soon as the
 * arguments are assigned, so they are ready before afterLayout fills the views and starts a
 * CountDownTimer. onDestroyView cancels that timer, so no tick reaches a view that is gone.
 */
package com.torlemex.technician.dialog

import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import com.torlemex.baselib.ui.BaseDialogFragment
import com.torlemex.technician.R

/**
 * 功能描述：带有倒计时的通用Dialog
 */

class CountdownDialogFragment : BaseDialogFragment() {

    companion object {
        private const val parameter_message = "parameter_message"

        private const val parameter_btn_label = "parameter_btn_label"
        private const val parameter_time_millisInFuture = "parameter_time_millisInFuture"

        /**
         * 显示倒计时弹窗，倒计时结束或点击按钮后关闭
         */
        fun show(fm: FragmentManager, message: String,btnLabel:String,millisInFuture:Long) {
            val args = Bundle().apply {
                putString(parameter_message, message)
                putString(parameter_btn_label, btnLabel)
                putLong(parameter_time_millisInFuture, millisInFuture)
            }
            val dialogFragment = CountdownDialogFragment()
            dialogFragment.arguments = args
            dialogFragment.show(fm, dialogFragment::javaClass.name)
        }
    }

    private var _btnStr: String = ""
    private var _message: String = ""
    private var _millisInFuture: Long = 0
    /**
     * Fallback duration in milliseconds, used only when the bundle is null or lacks the duration
     * key; show() always supplies one.
     */
    private var defaultMillisInFuture = 5000L
    /**
     * Tick period, and also the divisor that turns the remaining milliseconds into the whole
     * seconds shown on the button.
     */
    private var countDownInterval: Long = 1000

    /**
     * Kept so onDestroyView can cancel the running timer; it is null before afterLayout and after
     * teardown.
     */
    private var mDownTimer: CountDownTimer? = null

    /**
     * 从bundle中读取按钮文字、消息内容和倒计时时长
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)

        _btnStr = args?.getString(parameter_btn_label, "")?:""
        _message = args?.getString(parameter_message, "")?:""
        // A null bundle and a missing key both give 5000 ms, so a dialog built without show()
        // still counts down for five seconds.
        _millisInFuture = args?.getLong(parameter_time_millisInFuture, defaultMillisInFuture)?:defaultMillisInFuture
    }

    /**
     * 设置高度的覆写函数
     */
    override fun settingHeight(): Int {
        return this.resources.getDimension(R.dimen.dp_200).toInt()
    }

    /**
     * 设置宽度的覆写函数
     */
    override fun settingWidth(): Int {
        return this.resources.displayMetrics.widthPixels - 2 * this.resources.getDimension(R.dimen.dp_35)
            .toInt()
    }

    /**
     * 设置动画
     */
    override fun settingAnimation(): Int {
        return R.style.dialog_fade_animation
    }

    override fun afterLayoutRes(): Int {
        return R.layout.dialog_countdown
    }

    override fun afterLayout(view: View) {
        this.requireView().findViewById<AppCompatTextView>(R.id.btn_dialog_countdown).text =
            _btnStr
        this.requireView().findViewById<AppCompatTextView>(R.id.tv_dialog_countdown).text =
            _message

        //开启倒计时
        mDownTimer = object : CountDownTimer(_millisInFuture, countDownInterval) {
            // Integer division truncates, so 4990 ms remaining with a 1000 ms interval shows as
            // label(4s).
            override fun onTick(millisuntilfinished: Long) {
                //每隔1000毫秒执行一次
                requireView().findViewById<AppCompatTextView>(R.id.btn_dialog_countdown).text =
                    "${_btnStr}(${millisuntilfinished / countDownInterval}s)"
            }

            override fun onFinish() {
                //倒计时结束时执行
                dismiss()
            }
        }.start()

        // Tapping the button closes the dialog early, and the timer that is still running is then
        // cancelled in onDestroyView.
        this.requireView().findViewById<AppCompatTextView>(R.id.btn_dialog_countdown)
            .setOnClickListener {
                dismiss()
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this, a later onTick would call requireView() with no view and throw
        // IllegalStateException.
        mDownTimer?.cancel()
        mDownTimer = null
    }

    override fun settingGravity(): Int {
        return Gravity.CENTER
    }

}
