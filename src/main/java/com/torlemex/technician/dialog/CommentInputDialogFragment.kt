/*
 * Shows a dialog where the user edits a comment and submits it from the soft keyboard's Done or
 * Send action. show packs the hint and initial text into the arguments, which setArguments copies
 * into fields, and then sets the callback. afterLayout fills the edit text and listens for the
 * editor action. A non-empty trimmed text is delivered to the callback and the dialog closes.
 */
package com.torlemex.technician.dialog

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.FragmentManager
import com.torlemex.baselib.ext.showToast
import com.torlemex.baselib.ui.BaseDialogFragment
import com.torlemex.baselib.utils.SoftKeyboardUtil
import com.torlemex.common.view.AbelEditText
import com.torlemex.technician.R

/**
 * 内容输入对话框
 */
class CommentInputDialogFragment : BaseDialogFragment() {

    private var _hint: String = ""
    /**
     * Both fields default to empty strings when the arguments are missing or lack the key.
     */
    private var _content: String = ""

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        _hint = args?.getString(parameter_hint, "") ?: ""
        _content = args?.getString(parameter_content, "") ?: ""
    }

    override fun settingHeight(): Int {
        return resources.getDimension(R.dimen.dp_80).toInt()
    }

    override fun afterLayoutRes(): Int = R.layout.dialog_comment_input

    override fun afterLayout(view: View) {
        // An instance recreated by the framework has no listener: it closes instead of taking a
        // comment that nothing would send.
        if (onViewClickListener == null) {
            dismiss()
            return
        }
        requireView().findViewById<AbelEditText>(R.id.et_dialog_comment_input).setText(_content)
        requireView().findViewById<AbelEditText>(R.id.et_dialog_comment_input).hint = _hint
        requireView().findViewById<AbelEditText>(R.id.et_dialog_comment_input).setOnEditorActionListener { _, actionId, _ ->
            return@setOnEditorActionListener when (actionId) {
                // Only these two actions submit; any other action returns false and is left to the
                // default handling.
                EditorInfo.IME_ACTION_DONE,
                EditorInfo.IME_ACTION_SEND -> {
                    // The keyboard is hidden before validation, so it also goes away when the
                    // empty-content toast is shown.
                    hideSoftKeyboard()

                    if (getContent().isEmpty()) {
                        showToast("评论内容不能为空")
                        // Returning true consumes the action even when the content is empty, so
                        // the dialog stays open for another try.
                        return@setOnEditorActionListener true
                    }

                    // getContent trims the text, so "  hi " is delivered as "hi".
                    onViewClickListener?.onClickRelease(getContent())
                    dismiss()
                    true
                }
                else -> false
            }
        }
    }

    private fun getContent(): String {
        return requireView().findViewById<AbelEditText>(R.id.et_dialog_comment_input).text.toString().trim()
    }

    private fun hideSoftKeyboard() {
        SoftKeyboardUtil.hideSoftKeyboard(context, requireView().findViewById<AbelEditText>(R.id.et_dialog_comment_input))
    }

    private var onViewClickListener: OnViewClickListener? = null

    interface OnViewClickListener {
        fun onClickRelease(content: String)
    }

    companion object {
        private const val parameter_hint = "parameter_hint"
        private const val parameter_content = "parameter_content"

        fun show(
            fm: FragmentManager,
            hint: String = "",
            content: String = "",
            callback: (content: String) -> Unit
        ) {
            val bundle = Bundle().apply {
                putString(parameter_hint, hint)
                putString(parameter_content, content)
            }
            // Arguments are set first so the fields are filled before the view is created; the
            // callback is wrapped in an OnViewClickListener.
            CommentInputDialogFragment().apply {
                setArguments(bundle)
            }.also {
                it.onViewClickListener = object : OnViewClickListener {
                    override fun onClickRelease(content: String) {
                        callback(content)
                    }
                }
                it.show(fm, it.javaClass.name)
            }
        }
    }
}
