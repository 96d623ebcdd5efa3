package com.torlemex.common.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 线性列表间距
 *
 * Puts [space] between the items of a LinearLayoutManager list (vertical or horizontal).
 * Vertical: left/right edge spacing is added to every item; the gap above the first item is
 * firstSpacing if set, else [space] when top spacing is on; lastSpacing goes below the last item.
 * Horizontal: the same along x; the left edge is added before the first item and the right edge
 * after the last one. The first headCount positions (headers) get no offsets.
 */
class CMMainLinearItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    private var leftEdgeSpacing = 0
    private var rightEdgeSpacing = 0

    // 第一个item前是否留出 space
    private var isTopSpacing = false

    // 为空时由 isTopSpacing 决定
    private var firstSpacing: Int? = null
    private var lastSpacing = 0

    // 头部数量，不参与间距计算
    private var headCount = 0

    fun setLeftEdgeSpacing(spacing: Int) {
        leftEdgeSpacing = spacing
    }

    fun setRightEdgeSpacing(spacing: Int) {
        rightEdgeSpacing = spacing
    }

    fun setTopSpacing(isTopSpacing: Boolean) {
        this.isTopSpacing = isTopSpacing
    }

    fun setFirstSpacing(spacing: Int) {
        firstSpacing = spacing
    }

    fun setLastSpacing(spacing: Int) {
        lastSpacing = spacing
    }

    fun setHeadCount(count: Int) {
        headCount = count
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION || position < headCount) {
            outRect.set(0, 0, 0, 0)
            return
        }
        val itemCount = parent.adapter?.itemCount ?: state.itemCount
        val isFirst = position == headCount
        val isLast = position == itemCount - 1

        // 第一个item之前的间距
        val before = if (isFirst) firstSpacing ?: (if (isTopSpacing) space else 0) else space
        val after = if (isLast) lastSpacing else 0

        val isHorizontal =
            (parent.layoutManager as? LinearLayoutManager)?.orientation == RecyclerView.HORIZONTAL
        if (isHorizontal) {
            outRect.set(
                before + (if (isFirst) leftEdgeSpacing else 0),
                0,
                after + (if (isLast) rightEdgeSpacing else 0),
                0
            )
        } else {
            outRect.set(leftEdgeSpacing, before, rightEdgeSpacing, after)
        }
    }
}
