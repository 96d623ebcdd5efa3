/*
 * A search box wrapping a RightButtonEditText from its layout. The box itself acts as that field's
 * text watcher and focus listener. Only afterTextChanged and focus changes reach the single
 * optional OnEditListener. Hint, text and soft keyboard calls are passed through to the inner
 * field.
 */
package com.torlemex.common.view

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.torlemex.baselib.utils.SoftKeyboardUtil
import com.torlemex.common.R

class SearchEditView(context: Context, attributeSet: AttributeSet?) :
    ConstraintLayout(context, attributeSet),
    TextWatcher, View.OnFocusChangeListener {

    private var mOnEditListener: OnEditListener? = null

    val editView: RightButtonEditText

    interface OnEditListener {
        fun onAfterTextChanged(s: Editable?)
        fun onFocusChange(hasFocus: Boolean)
    }

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.view_search_edit, this, true)
        editView = this.findViewById(R.id.et_view_search_edit)
        // Replaces any input type set in the layout with plain text and the no-suggestions flag.
        editView.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        editView.addTextChangedListener(this)
        editView.onFocusChangeListener = this
    }

    /**
     * Only one listener is held, so a later call replaces the earlier one.
     */
    fun setOnEditListener(listener: OnEditListener) {
        mOnEditListener = listener
    }

    fun setHint(hint: String) {
        editView.hint = hint
    }

    /**
     * The watcher fires for this text too, so the listener receives onAfterTextChanged.
     */
    fun setText(text: String) {
        editView.setText(text)
    }

    /**
     * Surrounding whitespace is trimmed, and a null text gives an empty string.
     */
    fun getText(): String {
        return editView.text?.toString()?.trim() ?: ""
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    fun hideSoftKeyboard() {
        SoftKeyboardUtil.hideSoftKeyboard(context, editView)
    }

    fun showSoftKeyboard() {
        SoftKeyboardUtil.showSoftKeyboard(context, editView)
    }

    /**
     * s is the field's live Editable, passed on unchanged.
     */
    override fun afterTextChanged(s: Editable?) {
        mOnEditListener?.onAfterTextChanged(s)
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        mOnEditListener?.onFocusChange(hasFocus)
    }
}
