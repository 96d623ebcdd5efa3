package com.torlemex.common.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 网格列表间距（纵向）
 *
 * [spacing] between columns and between rows of a vertical grid of [spanCount] columns. Every
 * column keeps the same width: the edges and gaps are shared out evenly over the columns.
 * firstSpacing goes above the first row, lastSpacing below the last row (both 0 by default).
 */
class CMMainGridItemDecoration(private val spanCount: Int, private val spacing: Int) :
    RecyclerView.ItemDecoration() {

    private var leftEdgeSpacing = 0
    private var rightEdgeSpacing = 0
    private var firstSpacing = 0
    private var lastSpacing = 0

    fun setLeftEdgeSpacing(spacing: Int) {
        leftEdgeSpacing = spacing
    }

    fun setRightEdgeSpacing(spacing: Int) {
        rightEdgeSpacing = spacing
    }

    fun setFirstSpacing(spacing: Int) {
        firstSpacing = spacing
    }

    fun setLastSpacing(spacing: Int) {
        lastSpacing = spacing
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION || spanCount <= 0) {
            outRect.set(0, 0, 0, 0)
            return
        }
        val itemCount = parent.adapter?.itemCount ?: state.itemCount
        val lookup = (parent.layoutManager as? GridLayoutManager)?.spanSizeLookup
        val column = lookup?.getSpanIndex(position, spanCount) ?: (position % spanCount)
        val row = lookup?.getSpanGroupIndex(position, spanCount) ?: (position / spanCount)
        val lastRow = if (itemCount > 0) {
            lookup?.getSpanGroupIndex(itemCount - 1, spanCount) ?: ((itemCount - 1) / spanCount)
        } else 0

        // 每列分到的左右间距之和，保证各列等宽
        val perItem = (leftEdgeSpacing + rightEdgeSpacing + spacing * (spanCount - 1)).toFloat() / spanCount
        val left = leftEdgeSpacing + column * (spacing - perItem)
        val right = perItem - left

        val top = if (row == 0) firstSpacing else spacing
        val bottom = if (row == lastRow) lastSpacing else 0
        outRect.set(Math.round(left), top, Math.round(right), bottom)
    }
}
