/*
 * Shows a centered fingerprint prompt and reports the outcome to one listener as either success or
 * a failure message. afterLayout checks for hardware and enrolled fingerprints, sets the neutral
 * hint, then starts identification. The lazily built FingerprintIdentify object sends results to
 * mIdentifyListener, which either updates the hint and keeps the dialog open, or notifies
 * mListener and dismisses. onDestroyView cancels identification. Callers normally use show(),
 * which adapts mListener into an (isSuccess, err) lambda.
 */
package com.torlemex.common.dialogs

import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.torlemex.baselib.ext.showToast
import com.torlemex.baselib.ui.BaseDialogFragment
import com.torlemex.common.R
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify
import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint

/**
 * 指纹识别弹窗
 */
class FingerprintIdentifyDialogFragment : BaseDialogFragment() {

    /**指纹相关*/
    private val fingerprintIdentify by lazy {
        // Built on first access, which is the hardware check in afterLayout; init() runs once
        // here, and an initialization error closes the dialog before telling the caller.
        FingerprintIdentify(context).apply {
            this.setSupportAndroidL(true)
            this.setExceptionListener {
                dismiss()
                mListener?.onFailed("指纹识别初始化异常")
            }
            this.init()
        }
    }
    private val mIdentifyListener = object : BaseFingerprint.IdentifyListener {
        override fun onSucceed() {
            mListener?.onSuccess()
            dismiss()
        }

        override fun onFailed(isDeviceLocked: Boolean) {
            mListener?.onFailed("指纹验证失败")
            dismiss()
        }

        // A mismatch keeps the dialog open and only turns the hint red, so the user can try again;
        // onFailed is the branch that ends the flow.
        override fun onNotMatch(availableTimes: Int) {
            setHintText("请重新验证")
            setHintTextColor(true)
        }

        override fun onStartFailedByDeviceLocked() {
            setHintText("设备被锁定，请稍后再试")
            setHintTextColor(true)
            // The caller learns of the failure; the dialog stays open so the hint can be read.
            mListener?.onFailed("设备被锁定，请稍后再试")
        }
    }

    override fun settingHeight(): Int {
        return resources.getDimension(R.dimen.dp_120).toInt()
    }

    override fun settingWidth(): Int {
        // Leaves a dp_40 margin on each side: with a 1080 px screen and dp_40 resolving to 120 px,
        // the width is 1080 - 240 = 840 px.
        return resources.displayMetrics.widthPixels - resources.getDimension(R.dimen.dp_40).toInt() * 2
    }

    override fun settingGravity(): Int {
        return Gravity.CENTER
    }

    override fun settingAnimation(): Int {
        return R.style.dialog_fade_animation
    }

    override fun afterLayoutRes(): Int {
        return R.layout.dialog_fingerprint_identify
    }

    override fun afterLayout(view: View) {
        // 判断手机本身是否有指纹识别功能
        if (!fingerprintIdentify.isHardwareEnable) {
            // Each failed precondition reports to the caller, shows a toast, dismisses and
            // returns, so startIdentify is never reached without working hardware and an enrolled
            // fingerprint.
            mListener?.onFailed("指纹硬件不支持")
            showToast("您的设备不支持指纹识别")
            dismiss()
            return
        }
        if (!fingerprintIdentify.isRegisteredFingerprint) {
            mListener?.onFailed("未录入指纹")
            showToast("您的设备还未录入指纹")
            dismiss()
            return
        }
        setHintText("请将手指放入识别区")
        setHintTextColor()
        // 初始化完成 开始验证流程
        requireView().findViewById<LinearLayoutCompat>(R.id.ll_dialog_fingerprint_identify_root).post {
            fingerprintIdentify.startIdentify(3, mIdentifyListener)
        }
    }

    /**刷新提示文字*/
    private fun setHintText(text: String) {
        requireView().findViewById<AppCompatTextView>(R.id.tv_dialog_fingerprint_identify).text = text
    }

    /**刷新提示文字颜色*/
    private fun setHintTextColor(isError: Boolean = false) {
        // Error hints use the red color resource; the default false restores the dark text color
        // used for the initial prompt.
        val colorRes = if (isError) R.color.color_text_F14849 else R.color.color_text_333333
        val textView = requireView().findViewById<AppCompatTextView>(R.id.tv_dialog_fingerprint_identify)
        requireView().findViewById<AppCompatTextView>(R.id.tv_dialog_fingerprint_identify).setTextColor(
            ContextCompat.getColor(
                textView.context,
                colorRes
            )
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops any identification still running once the views are gone, because the listener
        // callbacks reach the hint through requireView().
        fingerprintIdentify.cancelIdentify()
    }

    /**
     * Stays null unless set; every result goes through ?. so a missing listener simply drops it.
     */
    var mListener: OnFingerprintIdentifyDialogListener? = null

    interface OnFingerprintIdentifyDialogListener {
        fun onSuccess()
        fun onFailed(err: String)
    }

    companion object {
        /**
         * @param fm  FragmentManager
         * @param listener 验证结果 成功 失败原因
         */
        fun show(fm: FragmentManager, listener: (
            isSuccess: Boolean,//是否成功
            err: String) -> Unit //错误原因
        ) {
            val fragment = FingerprintIdentifyDialogFragment()
            fragment.show(
                    fm,
                    FingerprintIdentifyDialogFragment::class.java.name
            )
            // Assigned right after show(); success maps to (true, "") and each failure maps to
            // (false, message).
            fragment.mListener = object : OnFingerprintIdentifyDialogListener {
                override fun onSuccess() {
                    listener.invoke(true, "")
                }
                override fun onFailed(err: String) {
                    listener.invoke(false, err)
                }
            }
        }
    }
}
