/*
 * Shows a centered dialog for calling one phone number. show packs the number and an optional hint
 * into the arguments Bundle, and setArguments copies them into fields. afterLayout then either
 * closes the dialog or wires the buttons and fills in the texts. A missing or empty number never
 * reaches the views; the dialog closes itself instead.
 */
package com.torlemex.common.dialogs

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.PhoneUtils
import com.torlemex.baselib.ui.BaseDialogFragment
import com.torlemex.common.R

class CallPhoneDialogFragment : BaseDialogFragment() {

    private var _phone: String = ""

    private var _hint: String = ""

    companion object {
        private const val parameter_phone: String = "parameter_phone"

        private const val parameter_hint: String = "parameter_hint"

        /**
         * A null phone or hint is stored as a null string, which setArguments reads back as an
         * empty string, so show(fm, null) ends in an immediate dismiss.
         */
        fun show(fm: FragmentManager, phone: String? = "", hint: String? = "") =
            with(Bundle()) {
                putString(parameter_phone, phone)
                putString(parameter_hint, hint)
                CallPhoneDialogFragment().apply {
                    arguments = this@with
                }.show(fm, "javaClass")
            }
    }

    override fun settingHeight(): Int {
        return resources.getDimension(R.dimen.dp_270).toInt()
    }

    override fun settingWidth(): Int {
        // The width is the screen width minus twice the dp_27_dot_5 dimension. For example, if
        // that dimension resolves to 82.5px on a 1080px screen, the result is 1080 -
        // (165.0).toInt() = 915px.
        return resources.displayMetrics.widthPixels - (resources.getDimension(R.dimen.dp_27_dot_5) * 2).toInt()
    }

    override fun settingAnimation() = R.style.dialog_fade_animation

    override fun afterLayoutRes() = R.layout.dialog_call_phone

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)

        _phone = args?.getString(parameter_phone, "") ?: ""
        _hint = args?.getString(parameter_hint, "") ?: ""
    }

    override fun afterLayout(view: View) {
        when {
            // An empty number leaves nothing to dial, so the dialog closes before any click
            // listener or text is set.
            _phone.isEmpty() -> {
                dismiss()
            }
            else -> {
                initEvent()
                setupDefault()
            }
        }
    }

    // 初始化事件
    private fun initEvent() {
        view?.findViewById<AppCompatTextView>(R.id.btn_dialog_call_phone_cancel)?.setOnClickListener {
            dismiss()
        }

        view?.findViewById<AppCompatTextView>(R.id.btn_dialog_call_phone_dial)?.setOnClickListener {
            // Hands the number to PhoneUtils.dial and leaves the dialog open; only the cancel
            // button dismisses it.
            PhoneUtils.dial(_phone)
        }
    }

    private fun setupDefault() {
        view?.findViewById<AppCompatTextView>(R.id.tv_dialog_call_phone_number)?.text = _phone

        view?.findViewById<AppCompatTextView>(R.id.tv_dialog_call_phone_hint)?.text =
            if (_hint.isNotEmpty()) _hint else "为保证服务质量，您的通话可能会被录音"

        view?.findViewById<AppCompatTextView>(R.id.btn_dialog_call_phone_dial)?.text = "呼叫"
    }

    override fun settingGravity(): Int {
        return Gravity.CENTER
    }
}
