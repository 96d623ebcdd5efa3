/*
 * Shows a centred dialog with a phone number, a cancel button and a call button. show() stores the
 * number in the arguments, and the setArguments override copies it into _phone. afterLayout then
 * either dismisses at once when the number is empty, or wires the buttons and fills in the texts.
 * Pressing call dismisses the dialog and passes the number to PhoneUtils.dial.
 */
package com.torlemex.technician.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.PhoneUtils
import com.torlemex.baselib.ui.BaseDialogFragment
import com.torlemex.technician.R

class CallEncryptionPhoneDialogFragment : BaseDialogFragment() {

    companion object {
        private const val parameter_phone = "parameter_phone"
        /**
         * The number may be null or left at its empty default; both end in an empty _phone and an
         * immediate dismissal.
         */
        fun show(fm: FragmentManager, phone: String? = "") {
            val instance = CallEncryptionPhoneDialogFragment()
            val bundle = Bundle().apply {
                putString(parameter_phone, phone)
            }
            instance.arguments = bundle
            instance.show(fm, "javaClass")
        }
    }
    private var _phone: String = ""

    override fun settingHeight(): Int = resources.getDimension(R.dimen.dp_310).toInt()

    override fun settingWidth(): Int = resources.getDimension(R.dimen.dp_300).toInt()

    override fun settingGravity(): Int = Gravity.CENTER

    override fun settingAnimation(): Int = R.style.dialog_fade_animation

    override fun afterLayoutRes(): Int = R.layout.dialog_call_encryption_phone

    /**
     * Whenever arguments are assigned, _phone is refreshed; a missing key or a null value becomes
     * an empty string.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        _phone = args?.getString(parameter_phone, "") ?: ""
    }

    override fun afterLayout(view: View) {
        // Without a number there is nothing to show or dial, so the buttons are never wired.
        if (_phone.isEmpty()) {
            dismiss()
            return
        }
        initEvent()
        setupDefault()
    }


    private fun initEvent() {
        requireView().findViewById<TextView>(R.id.btn_dialog_call_encryption_phone_cancel)?.setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.btn_dialog_call_encryption_phone_call)?.setOnClickListener {
            // The dialog closes before dialing is started.
            dismiss()
            PhoneUtils.dial(_phone)
        }
    }

    private fun setupDefault() {
        requireView().findViewById<AppCompatTextView>(R.id.tv_dialog_call_encryption_phone)?.text = _phone
        // These texts are set in code and replace whatever the layout defines.
        requireView().findViewById<TextView>(R.id.btn_dialog_call_encryption_phone_call)?.text = "立刻拨打"
        requireView().findViewById<AppCompatTextView>(R.id.tv_dialog_call_encryption_phone_hint)?.text = "将使用注册手机号加密呼出"
        requireView().findViewById<AppCompatTextView>(R.id.tv_dialog_call_encryption_phone_bottom_hint)?.text = "为保证服务质量，您的通话可能会被录音"
    }
}
