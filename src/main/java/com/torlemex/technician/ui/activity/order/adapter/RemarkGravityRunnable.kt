package com.torlemex.technician.ui.activity.order.adapter

import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/**
 * Run after layout: before it, lineCount is 0, so gravity would always be END.
 */
class RemarkGravityRunnable constructor(val remarkTv: AppCompatTextView) : Runnable {

    // Multi-line remarks align to the start, single-line ones to the end
    override fun run() {
        with(remarkTv) {
            gravity =
                if (lineCount > 1)
                    Gravity.START
                else
                    Gravity.END
        }
    }
}
