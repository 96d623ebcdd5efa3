/*
 * Extends the AppCompat edit text with optional emoji, character and Chinese input filters,
 * switched on by XML attributes, and with lambda hooks for text changes. The init block reads the
 * attributes, makes the view listen to its own text, and appends the chosen filters to any
 * existing ones. Only then does it set isCreate, so the hooks stay silent during construction.
 * Callers replace the no-op hooks through setOnTextWatcherListener.
 */
package com.torlemex.common.view

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.torlemex.common.R
import com.torlemex.common.utils.InputFilters

/**
 * desc: 过滤输入框
 */
open class AbelEditText(context: Context, attributeSet: AttributeSet?) :
    AppCompatEditText(context, attributeSet), TextWatcher {

    // 过滤emoji
    private var isEmoji = true

    // 过滤字符
    private var isChar = false

    // 过滤中文
    private var isChinese = false

    /**
     * The hooks default to no-ops, so the watcher methods can call them without a null check
     * before setOnTextWatcherListener has run.
     */
    private var mBeforeChanged: (s: CharSequence?, start: Int, count: Int, after: Int) -> Unit =
        { _, _, _, _ -> }

    private var mTextChanged: (s: CharSequence?, start: Int, before: Int, count: Int) -> Unit =
        { _, _, _, _ -> }

    private var mAfterChanged: (s: Editable?) -> Unit = {}

    // 等布局初始化完成后再赋值
    private var isCreate = false

    init {
        initAttr(attributeSet)
        this.setupDefault()
        this.updatesFilters()
        this.isCreate = true
    }


    // 初始化回调
    fun setOnTextWatcherListener(
        beforeChanged: (s: CharSequence?, start: Int, count: Int, after: Int) -> Unit = { _, _, _, _ -> },
        textChanged: (s: CharSequence?, start: Int, before: Int, count: Int) -> Unit = { _, _, _, _ -> },
        afterChanged: (s: Editable?) -> Unit = {},
    ) {
        this.mBeforeChanged = beforeChanged
        this.mTextChanged = textChanged
        this.mAfterChanged = afterChanged
    }


    /**
     * With no attribute set, the flags keep their defaults: emoji filtering on, character and
     * Chinese filtering off. A missing attribute also falls back to the field's current value.
     */
    private fun initAttr(attributeSet: AttributeSet?) {
        if (attributeSet != null) {
            val array =
                this.context.obtainStyledAttributes(attributeSet, R.styleable.AbelEditText)

            this.isEmoji = array.getBoolean(
                R.styleable.AbelEditText_Abel_edit_input_filter_emoji,
                this.isEmoji
            )

            this.isChar = array.getBoolean(
                R.styleable.AbelEditText_Abel_edit_input_filter_char,
                this.isChar
            )

            this.isChinese = array.getBoolean(
                R.styleable.AbelEditText_Abel_edit_input_filter_chinese,
                this.isChinese
            )

            // Recycling returns the TypedArray to the framework, so it must not be read after this
            // line.
            array.recycle()
        }
    }

    private fun setupDefault() {
        // The view listens to its own text and forwards the before/after events to the lambdas;
        // onTextChanged is already called by TextView itself.
        this.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) =
                this@AbelEditText.beforeTextChanged(s, start, count, after)

            // Left empty because TextView already calls the overridden onTextChanged directly.
            // Forwarding it here would fire mTextChanged twice.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) = this@AbelEditText.afterTextChanged(s)
        })
    }

    private fun updatesFilters() {
        val list = ArrayList<InputFilter>()

        // Keeping the existing filters, such as a length filter from maxLength in XML, means the
        // added filters extend the list instead of replacing it.
        list.addAll(this.filters)

        val filter = InputFilters.createInputFilters()

        // If createInputFilters returns null, no filter is added and the view keeps only its
        // existing filters.
        filter?.let {
            if (this.isEmoji) {
                list.add(it.emojiInputFilter)
            }

            if (this.isChar) {
                list.add(it.charInputFilter)
            }

            if (this.isChinese) {
                list.add(it.chineseInputFilter)
            }
        }

        // Assigning a new array is what makes the filters take effect, because filters is applied
        // as a whole.
        this.filters = list.toTypedArray()
    }

    override fun afterTextChanged(s: Editable?) {
        if (this.isCreate) {
            this.mAfterChanged.invoke(s)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        if (this.isCreate) {
            this.mBeforeChanged.invoke(s, start, count, after)
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // The super call keeps TextView's own handling, and it runs before the hook.
        super.onTextChanged(s, start, before, count)

        if (this.isCreate) {
            this.mTextChanged.invoke(s, start, before, count)
        }
    }


}
