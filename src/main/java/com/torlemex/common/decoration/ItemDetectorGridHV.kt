package com.torlemex.common.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 网格间距（横向、纵向分别设置）
 *
 * A vertical grid of [spanCount] columns; setHVSpace gives the gap between columns (h) and
 * between rows (v). With [includeEdge] the same gaps also go round the outside of the grid.
 */
class ItemDetectorGridHV(private val spanCount: Int, private val includeEdge: Boolean) :
    RecyclerView.ItemDecoration() {

    private var hSpace = 0
    private var vSpace = 0

    fun setHVSpace(hSpace: Int, vSpace: Int) {
        this.hSpace = hSpace
        this.vSpace = vSpace
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION || spanCount <= 0) {
            outRect.set(0, 0, 0, 0)
            return
        }
        val column = position % spanCount
        if (includeEdge) {
            outRect.left = hSpace - column * hSpace / spanCount
            outRect.right = (column + 1) * hSpace / spanCount
            outRect.top = if (position < spanCount) vSpace else 0
            outRect.bottom = vSpace
        } else {
            outRect.left = column * hSpace / spanCount
            outRect.right = hSpace - (column + 1) * hSpace / spanCount
            outRect.top = if (position >= spanCount) vSpace else 0
            outRect.bottom = 0
        }
    }
}
