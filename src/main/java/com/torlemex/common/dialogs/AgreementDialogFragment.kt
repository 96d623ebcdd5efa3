/*
 * Shows a non-cancelable agreement dialog whose text carries two tappable links that open a web
 * page through ARouter. The two buttons only set the isAgree flag and call dismiss. The overridden
 * dismiss reads that flag and calls exactly one listener method before the dialog closes, so the
 * listener must be set before any dismissal.
 */
package com.torlemex.common.dialogs

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.ui.BaseDialogFragment
import com.torlemex.common.R

/**
 * @function: 协议Dialog
 */
class AgreementDialogFragment : BaseDialogFragment() {

    /**
     * Optional: while null, dismiss just closes the dialog with no callback.
     */
    private var mOnAgreementListener: OnAgreementListener? = null

    /**
     * Starts false, so any dismissal not made through the agree button reports onCancel.
     */
    private var isAgree = false

    fun setOnAgreementListener(mOnAgreementListener: OnAgreementListener) {
        this.mOnAgreementListener = mOnAgreementListener
    }

    override fun afterLayoutRes(): Int {
        return R.layout.dialog_agreement
    }

    override fun settingHeight(): Int {
        return resources.getDimension(R.dimen.dp_300).toInt()
    }

    override fun settingWidth(): Int {
        // Leaves a dp_30 margin on each side: if dp_30 resolves to 90px on a 1080px-wide screen,
        // the width is 1080 - 180 = 900px.
        return resources.displayMetrics.widthPixels - 2 * resources.getDimension(R.dimen.dp_30).toInt()
    }

    override fun settingAnimation(): Int {
        return R.style.dialog_fade_animation
    }

    override fun settingGravity(): Int {
        return Gravity.CENTER
    }

    override fun afterLayout(view: View) {
        // Blocks back-press and outside-touch dismissal, so the user can only close the dialog
        // with the two buttons.
        isCancelable = false

        val content = "感谢您信任并使用触摩！我们依据最新的监管要求修订了《隐私政策》和《用户协议服务协议》，请您在点击同意之前仔细阅读并充分理解相关条款，完善后的内容更有利于帮您理解我们收集、使用、存储和分享您必要的个人信息的情形，未经您同意，我们不会从第三方处获取、共享或向其提供您的信息。我们将不断完善技术和安全管理，保护您的个人信息"
        val spannableString = SpannableStringBuilder(content)
        // Character ranges of 《隐私政策》 and 《用户协议服务协议》 within the content
        spannableString.setSpan(PrivacyPolicyTextSpan(view.context), 25, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The offsets are fixed, so editing the content text means recomputing them, or the spans
        // will cover the wrong characters.
        spannableString.setSpan(UserAgreementTextSpan(view.context), 32, 42, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        with(view.findViewById<AppCompatTextView>(R.id.tv_dialog_agreement_content)) {
            text = spannableString
            // ClickableSpan.onClick only fires when the TextView uses LinkMovementMethod; the
            // transparent highlight hides the tap background.
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = Color.TRANSPARENT
        }

        view.findViewById<AppCompatTextView>(R.id.btn_dialog_agreement_cancel).setOnClickListener {
            isAgree = false
            dismiss()
        }
        view.findViewById<AppCompatTextView>(R.id.btn_dialog_agreement_agree).setOnClickListener {
            isAgree = true
            dismiss()
        }
    }

    /**
     * Every dismissal, including one called from outside, passes through here, so the listener
     * hears once per call before super.dismiss runs.
     */
    override fun dismiss() {
        if (isAgree) {
            mOnAgreementListener?.onAgree()
        } else {
            mOnAgreementListener?.onCancel()
        }
        super.dismiss()
    }

    /**
     * Draws its range in the theme red without an underline; a click opens the web route with
     * title and url extras.
     */
    private class PrivacyPolicyTextSpan(val context: Context) : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.color = ContextCompat.getColor(context, R.color.color_text_F14849)
            ds.isUnderlineText = false
        }

        override fun onClick(widget: View) {
            ARouter.getInstance().build("/app/activity/web")
                .withString("title", "隐私政策")
                .withString("url", "http://app.example/private.html")
                .navigation(context)
        }
    }

    private class UserAgreementTextSpan(val context: Context) : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.color = ContextCompat.getColor(context, R.color.color_text_F14849)
            ds.isUnderlineText = false
        }

        override fun onClick(widget: View) {
            ARouter.getInstance().build("/app/activity/web")
                .withString("title", "商家入驻协议")
                .withString("url", "http://app.example/join.html")
                .navigation(context)
        }
    }

    /**
     * Receives the user's choice from dismiss.
     */
    interface OnAgreementListener {
        fun onAgree()

        fun onCancel()
    }
}
