/*
 * Shows a share sheet with a cancel button and three share targets, and every button closes the
 * dialog. afterLayout wires the click handlers through initEvent, and each choice is forwarded to
 * the listener field, which the caller sets.
 */
package com.torlemex.common.dialogs

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.torlemex.baselib.ui.BaseDialogFragment
import com.torlemex.common.R

class ShareDialogFragment : BaseDialogFragment() {

    override fun settingHeight(): Int {
        return resources.getDimension(R.dimen.dp_200).toInt()
    }

    override fun afterLayoutRes(): Int {
        return R.layout.dialog_share
    }

    override fun afterLayout(view: View) {
        initEvent()
    }

    private fun initEvent() {
        requireView().findViewById<AppCompatTextView>(R.id.btn_dialog_share_cancel).setOnClickListener {
            dismiss()
        }
        // Every share button dismisses before notifying the listener, so the callback runs while
        // the dialog is already closing.
        requireView().findViewById<LinearLayoutCompat>(R.id.btn_dialog_share_we_chat).setOnClickListener {
            dismiss()
            listener?.onWeChat()
        }
        requireView().findViewById<LinearLayoutCompat>(R.id.btn_dialog_share_we_chat_pyq).setOnClickListener {
            dismiss()
            listener?.onWeChatPyq()
        }
        requireView().findViewById<LinearLayoutCompat>(R.id.btn_dialog_share_qq).setOnClickListener {
            dismiss()
            listener?.onQQ()
        }
    }

    /**
     * When null, share clicks still dismiss the dialog but nothing else happens; cancel never
     * calls the listener.
     */
    var listener: OnDialogShareListener? = null

    interface OnDialogShareListener {
        fun onWeChat()
        fun onWeChatPyq()
        fun onQQ()
    }
}
