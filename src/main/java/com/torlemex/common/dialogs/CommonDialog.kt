/*
 * Shows a centered message dialog with up to two buttons whose labels, colors and visibility can
 * be configured. show writes every setting into the arguments Bundle, then starts the dialog and
 * attaches the listener, which is kept only in memory. setArguments reads the settings back and
 * keeps the field defaults for any missing key. afterLayout closes the dialog if the content is
 * empty; otherwise it wires the clicks and applies the settings to the views.
 */
package com.torlemex.common.dialogs

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import com.torlemex.baselib.ext.fastSetTextColor
import com.torlemex.baselib.ui.BaseDialogFragment
import com.torlemex.common.R

/**
 * Two-button dialog; with a listener set the buttons only call it and never dismiss, so the listener
 * gets the dialog in order to close it. Without a listener the buttons close the dialog.
 */
class CommonDialog : BaseDialogFragment() {

    private var _content: CharSequence = ""

    private var _leftVisibility: Boolean = true

    private var _rightVisibility: Boolean = true

    private var _leftLabel = "取消"

    private var _rightLabel = "确定"

    @ColorRes
    private var _leftColor: Int = R.color.color_text_666666

    @ColorRes
    private var _rightColor: Int = R.color.color_text_3366FD

    /**
     * The listener is not stored in the Bundle, so an instance created without show, such as one
     * recreated by the FragmentManager, has no listener and its buttons just dismiss.
     */
    private var listener: Companion.OnCommonDialogListener? = null

    companion object {
        private const val parameter_left_label: String = "parameter_left_label"

        private const val parameter_right_label: String = "parameter_right_label"

        private const val parameter_left_color: String = "parameter_left_color"

        private const val parameter_right_color: String = "parameter_right_color"

        private const val parameter_left_visibility: String = "parameter_left_visibility"

        private const val parameter_right_visibility: String = "parameter_right_visibility"

        private const val parameter_content: String = "parameter_content"

        fun show(
            fm: FragmentManager,
            listener: OnCommonDialogListener,
            contentText: CharSequence,
            leftLabel: String = "取消",
            rightLabel: String = "确定",
            @ColorRes leftColor: Int = R.color.color_text_666666,
            @ColorRes rightColor: Int = R.color.color_text_3366FD,
            leftVisibility: Boolean = true,
            rightVisibility: Boolean = true,
        ) = with(Bundle()) {
            putString(parameter_left_label, leftLabel)
            putString(parameter_right_label, rightLabel)
            putInt(parameter_left_color, leftColor)
            putInt(parameter_right_color, rightColor)
            putBoolean(parameter_left_visibility, leftVisibility)
            putBoolean(parameter_right_visibility, rightVisibility)
            // The content is stored with putCharSequence, so any CharSequence, not only a String,
            // can be shown.
            putCharSequence(parameter_content, contentText)

            CommonDialog().apply {
                arguments = this@with
            }.apply {
                show(fm, "javaClass")
                this.listener = listener
            }
        }

        /**
         * Declared inside the companion, so the field type reads Companion.OnCommonDialogListener.
         */
        interface OnCommonDialogListener {
            fun onClickLeft(dialogFragment: CommonDialog)
            fun onClickRight(dialogFragment: CommonDialog)
        }
    }

    override fun settingHeight(): Int {
        return resources.getDimension(R.dimen.dp_211).toInt()
    }

    override fun settingAnimation() = R.style.dialog_fade_animation

    /**
     * The width is the screen width minus twice dp_30; for example, 1080px with dp_30 at 90px
     * leaves 900px.
     */
    override fun settingWidth() =
        resources.displayMetrics.widthPixels - (resources.getDimension(R.dimen.dp_30) * 2).toInt()

    override fun afterLayoutRes() = R.layout.dialog_common

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)

        // Each getter falls back to the current field value, and the elvis covers null args, so
        // any missing setting keeps the default declared above.
        _leftColor = args?.getInt(parameter_left_color, _leftColor) ?: _leftColor

        _rightColor = args?.getInt(parameter_right_color, _rightColor) ?: _rightColor

        _leftLabel = args?.getString(parameter_left_label, _leftLabel) ?: _leftLabel

        _rightLabel = args?.getString(parameter_right_label, _rightLabel) ?: _rightLabel

        _leftVisibility = args?.getBoolean(parameter_left_visibility, _leftVisibility) ?: _leftVisibility

        _rightVisibility = args?.getBoolean(parameter_right_visibility, _rightVisibility) ?: _rightVisibility

        _content = args?.getCharSequence(parameter_content, _content) ?: _content
    }

    override fun afterLayout(view: View) {
        when {
            // Empty content, for example show called with "", closes the dialog at once without
            // wiring the buttons.
            _content.isEmpty() -> {
                dismiss()
            }

            else -> {
                initEvent()

                setupDefault()
            }
        }
    }

    // 默认设置
    private fun setupDefault() {
        // 设置左右按钮文案及文字颜色及显示隐藏
        view?.findViewById<AppCompatTextView>(R.id.btn_dialog_common_left)?.let {
            it.text = _leftLabel

            // _leftColor is a color resource id, not a resolved color value, and it is passed as
            // is to fastSetTextColor.
            it.fastSetTextColor(_leftColor)

            // GONE takes a hidden button out of the layout instead of leaving blank space.
            it.visibility = if (_leftVisibility) View.VISIBLE else View.GONE
        }

        view?.findViewById<AppCompatTextView>(R.id.btn_dialog_common_right)?.let {
            it.text = _rightLabel

            it.fastSetTextColor(_rightColor)

            it.visibility = if (_rightVisibility) View.VISIBLE else View.GONE
        }

        // 设置内容文字
        view?.findViewById<AppCompatTextView>(R.id.tv_dialog_common_content)?.let {
            it.text = _content

            // lineCount is only known once the text has been laid out, so the check is posted; run
            // right away, it would see 0 lines and always choose START. A single line is centered,
            // while wrapped text is start-aligned.
            it.post {
                it.gravity = if (it.lineCount == 1) Gravity.CENTER_HORIZONTAL else Gravity.START
            }
        }

        // 设置中间的分割线
        view?.findViewById<View>(R.id.v_dialog_common_center_split_line)
            ?.visibility =
            if (_leftVisibility && _rightVisibility) View.VISIBLE else View.INVISIBLE
    }

    // 初始化事件
    private fun initEvent() {
        view?.findViewById<View>(R.id.btn_dialog_common_left)
            ?.setOnClickListener {
                // With a listener set, clicking does not dismiss; the listener decides whether to close the dialog.
                listener?.onClickLeft(this) ?: dismiss()
            }

        view?.findViewById<View>(R.id.btn_dialog_common_right)
            ?.setOnClickListener {
                // onClickRight returns Unit, never null, so the elvis branch runs only when the
                // listener itself is null.
                listener?.onClickRight(this) ?: dismiss()
            }
    }

    override fun settingGravity() = Gravity.CENTER
}
