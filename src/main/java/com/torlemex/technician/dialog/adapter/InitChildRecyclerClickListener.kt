package com.torlemex.technician.dialog.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Hides the clicked "expand" view and shows the child replies of the group.
 */
internal class InitChildRecyclerClickListener(
    private val rv: RecyclerView,
    private val childAdapter: CommentDialogAdapter.ChildAdapter,
    private val item: CommentDialogAdapter.Companion.GroupBean
) : View.OnClickListener {
    override fun onClick(v: View) {
        v.visibility=View.GONE
        v.setOnLongClickListener(null)
        rv.visibility=View.VISIBLE
        childAdapter.setNewInstance(item.childList)
        // Marks the group as expanded, so later code can tell its child replies are already shown.
        item.clickExpansionChild=true
    }
}
