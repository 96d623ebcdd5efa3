/*
 * Screen where the user submits a request to unbind from their mentor, with the mentor's name and
 * phone read from intent extras under the companion keys. createLater sets up the toolbar, wires
 * the submit and contact-mentor buttons, then fills in the default texts. Submitting hides the
 * keyboard and then has the presenter send the request, and getReason hands it the trimmed reason
 * text through the contract view. On success, onDismissMentorBindingSuccess shows a message and
 * closes the screen.
 */
package com.torlemex.technician.ui.activity.mentor

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Route
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.utils.SoftKeyboardUtil
import com.torlemex.common.dialogs.CallPhoneDialogFragment
import com.torlemex.technician.R
import com.torlemex.technician.ui.activity.mentor.mvp.MentorBindingApplyUnbindContract
import com.torlemex.technician.ui.activity.mentor.mvp.MentorBindingApplyUnbindPresenter
import com.torlemex.baselib.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_mentor_binding_apply_unbind.*

/**
 * 申请解除绑定页面
 */
@Route(path = "/technician/activity/mentorBindingApplyUnbind")
class MentorBindingApplyUnbindAct
	: BaseMvpActivity<MentorBindingApplyUnbindContract.View, MentorBindingApplyUnbindPresenter>(), MentorBindingApplyUnbindContract.View {

	// Any touch that reaches the activity hides the keyboard, then falls through to the default
	// handling.
	override fun onTouchEvent(event: MotionEvent?): Boolean {
		hideSoftKeyboard()
		return super.onTouchEvent(event)
	}

	override fun createPresenter(): MentorBindingApplyUnbindPresenter {
		return MentorBindingApplyUnbindPresenter()
	}

	override fun setStatusBarColor() {
		StatusBarUtil.setTranslucentForImageView(this, 0, null)
		StatusBarUtil.setLightMode(this)
	}

	override fun createLater() {
		setToolbarNavigationTitle(
			toolbar_mentor_binding_apply_unbind,
			"解除绑定",
			ContextCompat.getColor(this, R.color.color_text_333333),
			R.mipmap.iv_back_black,
			false,
			true
		)

		initEvent()
		setupDefault()
	}

	override fun afterLayoutRes(): Int {
		return R.layout.activity_mentor_binding_apply_unbind
	}

	override fun getReason(): String {
		// Surrounding whitespace is trimmed, and a missing view gives an empty string.
		return et_mentor_binding_apply_unbind_reason?.text?.trim()?.toString() ?: ""
	}

	override fun onDismissMentorBindingSuccess() {
		showMsg("解除导师绑定申请已提交")
		finish()
	}

	private fun initEvent() {
		btn_mentor_binding_apply_unbind?.setOnClickListener {
			hideSoftKeyboard()

			// Posting to the root view queues the request behind the keyboard-hide call, so it
			// runs after the current click handling finishes.
			cl_mentor_binding_apply_unbind_root?.post {
				mPresenter?.httpDismissMentorBinding()
			}
		}
		toolbar_mentor_binding_apply_unbind
			.setBtnRightText("联系导师")
			.setBtnRightClickListener {
				showCallPhoneDialog()
			}
	}

	private fun setupDefault() {
		// A missing extras bundle or key gives an empty name rather than null.
		val mentorName = intent.extras?.getString(parameter_mentor_name, "") ?: ""

		tv_mentor_binding_apply_unbind_hint?.text = "提示:申请成功后，您将与该导师解除绑定关系，恢复您正常接单分润标准。"
		tv_mentor_binding_apply_unbind_mentor_name?.text = mentorName
		et_mentor_binding_apply_unbind_reason?.hint = "请输入您申请解除的原因，以便平台工作人员核实后处理。"
		btn_mentor_binding_apply_unbind?.text = "申请解除绑定关系"
		setReasonTitleText()
	}

	private fun setReasonTitleText() {
		// The string is 8 characters long, so the span range length-4 to length (4 to 8) covers
		// only the trailing "(必填)" marker.
		val srcStr = "解除理由" + "(必填)"
		val spannable = SpannableString(srcStr)
		// The marker is drawn at the sp_12 dimension size and, in the next span, in the F14849
		// text color.
		spannable.setSpan(
			AbsoluteSizeSpan(resources.getDimension(R.dimen.sp_12).toInt()),
			srcStr.length - 4,
			srcStr.length,
			Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
		)
		spannable.setSpan(
			ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_text_F14849)),
			srcStr.length - 4,
			srcStr.length,
			Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
		)
		tv_mentor_binding_apply_unbind_reason_title?.text = spannable
	}

	private fun showCallPhoneDialog() {
		val mentorPhone = intent.extras?.getString(parameter_mentor_phone, "") ?: ""

		// With no phone passed in, tapping the contact button does nothing.
		if (mentorPhone.isNotEmpty()) {
			CallPhoneDialogFragment.show(supportFragmentManager, mentorPhone)
		}
	}

	private fun hideSoftKeyboard() {
		SoftKeyboardUtil.hideSoftKeyboard(this, et_mentor_binding_apply_unbind_reason)
	}

	// Callers put these keys into the intent extras when launching this screen.
	companion object {
		const val parameter_mentor_name = "parameter_mentor_name"
		const val parameter_mentor_phone = "parameter_mentor_phone"
	}
}
