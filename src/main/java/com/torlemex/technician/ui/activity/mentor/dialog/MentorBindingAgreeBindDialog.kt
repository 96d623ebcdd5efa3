/*
 * Centered, fade-animated dialog asking the user to confirm binding to a mentor. Callers use the
 * companion show, which displays the dialog and wraps the given lambda in the listener interface.
 * Agree runs that listener and then dismisses the dialog, while cancel only dismisses it. The
 * dialog uses a fixed height, and its width is the screen width minus the same margin on each
 * side.
 */
package com.torlemex.technician.ui.activity.mentor.dialog

import android.view.Gravity
import android.view.View

import androidx.fragment.app.FragmentManager

import com.torlemex.baselib.ui.BaseDialogFragment
import com.torlemex.technician.R
import kotlinx.android.synthetic.main.dialog_mentor_binding_agree_bind.*

/**
 * 同意绑定弹框
 */
class MentorBindingAgreeBindDialog : BaseDialogFragment() {

	override fun settingHeight(): Int {
		return resources.getDimension(R.dimen.dp_211).toInt()
	}

	override fun settingWidth(): Int {
		// Example: if dp_27_dot_5 resolves to 80px, a 1080px-wide screen gives 1080 - 160 = 920px.
		return resources.displayMetrics.widthPixels - (resources.getDimension(R.dimen.dp_27_dot_5) * 2).toInt()
	}

	override fun settingAnimation(): Int {
		return R.style.dialog_fade_animation
	}

	override fun afterLayoutRes(): Int {
		return R.layout.dialog_mentor_binding_agree_bind
	}

	override fun afterLayout(view: View) {
		initEvent()
		setupDefault()
	}

	override fun settingGravity(): Int {
		return Gravity.CENTER
	}

	private fun initEvent() {
		btn_dialog_mentor_binding_agree_bind_cancel?.setOnClickListener {
			dismiss()
		}
		// With no listener set, tapping agree only dismisses the dialog.
		btn_btn_dialog_mentor_binding_agree_bind_agree?.setOnClickListener {
			listener?.onAgree()
			dismiss()
		}
	}

	private fun setupDefault() {
		tv_dialog_mentor_binding_agree_bind_content?.text = "您确定要同意与该导师绑定吗，绑定成功后将抽取您订单收益。"
		btn_btn_dialog_mentor_binding_agree_bind_agree?.text = "确认同意"
	}

	interface OnMentorBindingAgreeBindDialogListener {
		fun onAgree()
	}

	private var listener: OnMentorBindingAgreeBindDialogListener? = null

	companion object {
		fun show(fm: FragmentManager, listener: () -> Unit) {
			val dialog = MentorBindingAgreeBindDialog()
			dialog.show(fm, "javaClass")
			// The listener is assigned right after show, so it is in place before the user can tap
			// agree.
			dialog.listener = object : OnMentorBindingAgreeBindDialogListener {
				override fun onAgree() {
					listener()
				}
			}
		}
	}
}
