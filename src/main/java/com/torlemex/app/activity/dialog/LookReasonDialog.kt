/*
 * Shows a centred dialog with a reason string and a single button that closes it, or dismisses
 * itself at once when there is no reason. The companion show() puts the reason into the arguments
 * bundle, setArguments copies it into _reason, and afterLayout reads _reason to decide whether to
 * wire the button and fill the three text views. Size, gravity, animation and layout come from the
 * overridden setting hooks.
 */
package com.torlemex.app.activity.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import com.torlemex.app.activity.R
import com.torlemex.baselib.ui.BaseDialogFragment

class LookReasonDialog : BaseDialogFragment() {
    /**
     * Stays empty until setArguments runs, and afterLayout treats empty as nothing to show.
     */
    private var _reason = ""

    companion object {
        private const val parameter_reason = "parameter_reason"

        /**
         * A null reason is still put into the bundle, but setArguments reads it back as an empty
         * string, so the dialog dismisses itself.
         */
        fun show(fm: FragmentManager, reason: String?) {
            val bundle = Bundle()
            bundle.putString(parameter_reason, reason)
            val dialog = LookReasonDialog().apply {
                arguments = bundle
            }
            dialog.show(fm, "javaClass")
        }
    }

    /**
     * Overriding setArguments keeps _reason in step with whatever bundle is set, including the one
     * built by show().
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        _reason = args?.getString(parameter_reason, "") ?: ""
    }

    override fun settingHeight(): Int {
        return resources.getDimension(R.dimen.dp_247).toInt()
    }

    override fun settingWidth(): Int {
        // Screen width minus the dp_27_dot_5 margin on both sides.
        return resources.displayMetrics.widthPixels - (resources.getDimension(R.dimen.dp_27_dot_5) * 2).toInt()
    }

    override fun settingGravity(): Int {
        return Gravity.CENTER
    }

    override fun settingAnimation(): Int {
        return R.style.dialog_fade_animation
    }

    @LayoutRes
    override fun afterLayoutRes(): Int {
        return R.layout.dialog_look_reason
    }

    /**
     * An empty reason dismisses the dialog before any listener or text is set.
     */
    override fun afterLayout(view: View) {
        // Nothing to show without a reason
        if (_reason.isEmpty()) {
            dismiss()
            return
        }
        initEvent()
        setupDefault()
    }

    private fun initEvent() {
        requireView().findViewById<AppCompatTextView>(R.id.btn_dialog_look_reason)?.run {
            setOnClickListener {
                dismiss()
            }
        }
    }

    private fun setupDefault() {
        requireView().findViewById<AppCompatTextView>(R.id.tv_dialog_look_reason_title)?.run {
            text = "原因："
        }
        requireView().findViewById<AppCompatTextView>(R.id.btn_dialog_look_reason)?.run {
            text = "知道了"
        }
        requireView().findViewById<AppCompatTextView>(R.id.tv_dialog_look_reason_content)?.run {
            text = _reason
        }
    }

}
