package com.torlemex.app.activity

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Lays a list out at phone size so its rows exist, and returns the row at [position]. */
fun RecyclerView.row(position: Int): View {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 4000)
    return findViewHolderForAdapterPosition(position)!!.itemView!!
}

/** findViewById that fails the test when the view is missing. */
fun <T : View> Activity.v(id: Int): T = findViewById<T>(id)!!
fun <T : View> View.v(id: Int): T = findViewById<T>(id)!!

/**
 * A tap on a row, as BRVAH's item click delivers it. (BRVAH 3.0.14 reads the position through
 * RecyclerView 1.2's getBindingAdapterPosition, which the RecyclerView 1.1.0 of this build lacks,
 * so the row's own click handler can't run here.)
 */
fun RecyclerView.tap(position: Int) {
    val adapter = adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>
    adapter.getOnItemClickListener()!!.onItemClick(adapter, row(position), position)
}
