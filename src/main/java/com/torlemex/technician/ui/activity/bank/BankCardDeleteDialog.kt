/*
 * Shows a centered confirmation dialog that asks whether to delete a bank card and passes a
 * confirm tap to a lambda supplied by the caller. The companion show() creates the dialog, shows
 * it, and then wraps the lambda in the listener interface. afterLayout wires both buttons and sets
 * the prompt text. Cancel only dismisses the dialog, while confirm calls the listener first and
 * then dismisses.
 */
package com.torlemex.technician.ui.activity.bank

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import android.view.Gravity
import android.view.View
import com.torlemex.baselib.ui.BaseDialogFragment
import com.torlemex.technician.R

/**
 * 删除银行卡对话框
 */
class BankCardDeleteDialog : BaseDialogFragment() {

    companion object {
        /**
         * 显示对话框
         */
        fun show(fm: FragmentManager, listener: () -> Unit) {
            val dialog = BankCardDeleteDialog()
            dialog.show(fm, "javaClass")
            // The listener is attached after show() is called, and it is read only when the
            // confirm button is clicked.
            dialog._listener = object : OnBankCardDeleteDialogListener {
                override fun onConfirm() {
                    listener()
                }
            }
        }

    }

    private var _listener: OnBankCardDeleteDialogListener? = null

    override fun settingHeight(): Int {
        return resources.getDimension(R.dimen.dp_211).toInt()
    }

    override fun settingWidth(): Int {
        // Width is the screen width minus a dp_28 margin on each side; for example, a 1080px
        // screen with dp_28 resolving to 84px gives 1080 - 168 = 912px.
        return resources.displayMetrics.widthPixels - (resources.getDimension(R.dimen.dp_28) * 2).toInt()
    }

    override fun settingGravity(): Int {
        return Gravity.CENTER
    }

    override fun settingAnimation(): Int {
        return R.style.dialog_fade_animation
    }


    override fun afterLayoutRes(): Int {
        return R.layout.dialog_bank_card_delete
    }

    /**
     * Both helpers dereference view!!, so they depend on afterLayout running only once the
     * fragment's view exists.
     */
    override fun afterLayout(view: View) {
        initEvent()
        setupDefault()
    }

    private fun initEvent() {
        view!!.findViewById<AppCompatTextView>(R.id.btn_dialog_bank_card_delete_cancel)?.setOnClickListener {
            dismiss()
        }
        view!!.findViewById<AppCompatTextView>(R.id.btn_dialog_bank_card_delete_confirm)?.setOnClickListener {
            // Confirm runs the callback before dismissing; when no listener was attached, the tap
            // only closes the dialog.
            _listener?.onConfirm()
            dismiss()
        }
    }

    private fun setupDefault() {
        view!!.findViewById<AppCompatTextView>(R.id.tv_dialog_bank_card_delete_content)?.text = "是否删除银行卡"
    }

    /**
     * 删除银行卡对话框监听器
     */
    interface OnBankCardDeleteDialogListener {
        fun onConfirm()
    }

}
