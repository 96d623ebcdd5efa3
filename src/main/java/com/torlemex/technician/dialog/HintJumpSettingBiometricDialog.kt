/*
 * Asks once whether to set up fingerprint or face recognition, with a tap-to-toggle "don't prompt
 * again" box. afterLayout reads a boolean from the BiometricCache preferences and dismisses at
 * once when it is true. Otherwise it makes the dialog non-cancelable, so it closes through its two
 * buttons. Both buttons write the box state to that same key and dismiss, and the right one first
 * routes to the biometric screen through ARouter. The check image's isSelected flag is the only
 * state shared between the box and the buttons.
 */
package com.torlemex.technician.dialog

import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.torlemex.baselib.ui.BaseDialogFragment
import com.torlemex.technician.R

/**
 *  @Des    弹窗提示去设置 指纹/脸部 识别
 */
class HintJumpSettingBiometricDialog : BaseDialogFragment() {


    companion object {
        fun show(fm: FragmentManager) {
            val dialogFragment = HintJumpSettingBiometricDialog()
            dialogFragment.show(fm, dialogFragment::javaClass.name)
        }
    }

    private var mCheckIv: AppCompatImageView? = null
    override fun settingHeight(): Int {
        return this.resources.getDimension(R.dimen.dp_211).toInt()
    }

    override fun settingAnimation(): Int {
        return R.style.dialog_fade_animation
    }

    override fun settingWidth(): Int {
        // Screen width minus a dp_30 margin on each side; the doubled float is truncated once by
        // toInt.
        return this.resources.displayMetrics.widthPixels - (this.resources.getDimension(R.dimen.dp_30) * 2)
            .toInt()
    }

    override fun afterLayoutRes(): Int {
        return R.layout.dialog_hint_jump_biometric
    }

    override fun afterLayout(view: View) {

        // 判断是否提示过
        if (SPUtils.getInstance("BiometricCache")
                .getBoolean("order_service_state_jump_setting_biometric", false)
        ) {
            // Returning here leaves the listeners unset, since the dialog is already closing.
            dismiss()
            return
        }
        // Back presses and outside taps no longer close the dialog, so it closes through a button,
        // which saves the box state.
        isCancelable = false
        mCheckIv = view.findViewById(R.id.iv_dialog_hint_jump_biometric_not_prompt_check)
        initEvent()
    }

    private fun initEvent() {
        requireView().findViewById<LinearLayoutCompat>(R.id.ll_dialog_hint_jump_biometric_not_prompt)
            ?.setOnClickListener {
                // Flips the selection so that false becomes true and true becomes false; the image
                // below is swapped to match.
                mCheckIv?.isSelected = mCheckIv?.isSelected != true
                val resources = if (mCheckIv?.isSelected == true) {
                    R.mipmap.iv_check_box_60_select
                } else {
                    R.mipmap.iv_check_box_60_normal
                }
                mCheckIv?.setImageResource(resources)
            }
        requireView().findViewById<AppCompatTextView>(R.id.btn_dialog_hint_jump_biometric_left)
            ?.let {
                it.setOnClickListener {
                    // Writing true makes the next afterLayout dismiss at once; an unchecked box
                    // writes false and turns the prompt back on.
                    val checked = mCheckIv?.isSelected == true
                    SPUtils.getInstance("BiometricCache")
                        .put("order_service_state_jump_setting_biometric", checked)
                    dismiss()
                }
            }

        requireView().findViewById<AppCompatTextView>(R.id.btn_dialog_hint_jump_biometric_right)
            ?.let {
                it.setOnClickListener {
                    jumpBiometric()
                    val checked = mCheckIv?.isSelected == true
                    SPUtils.getInstance("BiometricCache")
                        .put("order_service_state_jump_setting_biometric", checked)
                    dismiss()
                }
            }
    }

    /**
     * 去设置指纹/脸部识别
     **/
    private fun jumpBiometric() {
        // The route string must match a destination registered with ARouter; navigation() is
        // called here without a context.
        ARouter.getInstance().build("/technician/activity/biometric")
            .navigation()
    }

    override fun settingGravity(): Int {
        return Gravity.CENTER
    }
}
