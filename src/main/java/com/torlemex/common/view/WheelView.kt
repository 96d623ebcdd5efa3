package com.torlemex.common.view

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker

/**
 * 滚轮选择器（基于 NumberPicker，显示文字列表）
 *
 * value runs from minValue (0) to maxValue; displayedValues holds the shown texts, so the
 * chosen text is displayedValues[value - minValue].
 */
class WheelView(context: Context, attributeSet: AttributeSet?) : NumberPicker(context, attributeSet) {

    init {
        // 不弹出输入法，只能滚动选择
        descendantFocusability = FOCUS_BLOCK_DESCENDANTS
    }

    /**
     * 更新显示的数据，选中第一项
     *
     * NumberPicker checks displayedValues against the current range, so the old values are
     * cleared before the range is changed and the new ones set.
     */
    fun refreshByNewDisplayedValues(values: Array<String>) {
        // Older NumberPickers reset the wrap flag when the range changes; keep the caller's choice.
        val wrap = wrapSelectorWheel
        displayedValues = null
        minValue = 0
        if (values.isEmpty()) {
            maxValue = 0
            value = 0
            wrapSelectorWheel = wrap
            return
        }
        maxValue = values.size - 1
        displayedValues = values
        value = 0
        wrapSelectorWheel = wrap
    }
}
