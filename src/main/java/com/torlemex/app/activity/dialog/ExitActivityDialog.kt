/*
 * A dialog fragment that asks the user why they are leaving an activity and passes the trimmed,
 * non-empty reason to the caller's lambda. The callback lives only in a field and is set after the
 * fragment is handed to the manager. If afterLayout finds that field still empty, the dialog
 * closes itself. Submit checks the input, then notifies the callback before dismissing.
 */
package com.torlemex.app.activity.dialog

import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import com.torlemex.app.activity.R
import com.torlemex.baselib.ext.showToast
import com.torlemex.baselib.ui.BaseDialogFragment
import com.torlemex.common.view.AbelEditText

class ExitActivityDialog : BaseDialogFragment() {

    companion object {
        fun show(fm: FragmentManager, listener: (String) -> Unit) {
            val f = ExitActivityDialog()
            f.show(fm, "javaClass")
            // The listener is assigned only after show(), so afterLayout must run after this call
            // returns; otherwise the dialog dismisses itself.
            f._listener = object : OnExitActivityDialogListener {
                override fun onSubmit(reason: String) {
                    listener(reason)
                }
            }
        }
    }

    private var _listener: OnExitActivityDialogListener? = null

    override fun settingHeight(): Int {
        return resources.getDimension(R.dimen.dp_247).toInt()
    }

    override fun settingWidth(): Int {
        // Leaves a dp_27_dot_5 margin on each side. For example, 82.5 px on a 1080 px screen gives
        // 1080 − 165 = 915.
        return resources.displayMetrics.widthPixels - (resources.getDimension(R.dimen.dp_27_dot_5) * 2).toInt()
    }

    override fun settingGravity(): Int {
        return Gravity.CENTER
    }

    override fun settingAnimation(): Int {
        return R.style.dialog_fade_animation
    }

    override fun afterLayoutRes(): Int {
        return R.layout.dialog_exit_activity
    }

    override fun afterLayout(view: View) {
        // An instance recreated by the framework has no listener: it closes instead of taking a
        // reason that nothing would send.
        if (_listener == null) {
            dismiss()
            return
        }
        initEvent()
        setupDefault()
    }

    private fun initEvent() {
        view?.findViewById<AppCompatTextView>(R.id.btn_dialog_exit_activity_cancel)?.setOnClickListener {
            dismiss()
        }
        view?.findViewById<AppCompatTextView>(R.id.btn_dialog_exit_activity_submit)?.setOnClickListener {
            getReason().let {
                // Whitespace-only input trims to empty, shows the toast and keeps the dialog open.
                if (it.isEmpty()) showToast("请输入退出理由") else {
                    _listener?.onSubmit(it)
                    dismiss()
                }
            }
        }
    }

    private fun setupDefault() {
        view?.findViewById<AbelEditText>(R.id.et_dialog_exit_activity)?.setHint("请输入退出理由")
    }

    private fun getReason(): String {
        // Any missing view or text collapses to "", which submit treats as no reason.
        return view?.findViewById<AbelEditText>(R.id.et_dialog_exit_activity)?.text?.toString()?.trim() ?: ""
    }

}
