package com.torlemex.common.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 网格间距（无外边距）
 *
 * Gaps only between cells: [horizontalSpace] between neighbouring columns, [verticalSpace]
 * between neighbouring rows, nothing at the outer edges. [orientation] is the grid's scroll
 * direction; for a HORIZONTAL grid the spans are rows, so the roles of the two axes swap.
 */
class GridLayoutItemDecoration2(
    private val spanCount: Int,
    private val orientation: Int,
    private val horizontalSpace: Int,
    private val verticalSpace: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION || spanCount <= 0) {
            outRect.set(0, 0, 0, 0)
            return
        }
        val lookup = (parent.layoutManager as? GridLayoutManager)?.spanSizeLookup
        val spanIndex = lookup?.getSpanIndex(position, spanCount) ?: (position % spanCount)
        val groupIndex = lookup?.getSpanGroupIndex(position, spanCount) ?: (position / spanCount)

        // 跨列方向上的间距与滚动方向上的间距
        val crossSpace = if (orientation == RecyclerView.VERTICAL) horizontalSpace else verticalSpace
        val mainSpace = if (orientation == RecyclerView.VERTICAL) verticalSpace else horizontalSpace

        // Equal cells: span i gets i*s/n before it and s-(i+1)*s/n after it.
        val crossStart = spanIndex * crossSpace / spanCount
        val crossEnd = crossSpace - (spanIndex + 1) * crossSpace / spanCount
        val mainStart = if (groupIndex > 0) mainSpace else 0

        if (orientation == RecyclerView.VERTICAL) {
            outRect.set(crossStart, mainStart, crossEnd, 0)
        } else {
            outRect.set(mainStart, crossStart, 0, crossEnd)
        }
    }
}
