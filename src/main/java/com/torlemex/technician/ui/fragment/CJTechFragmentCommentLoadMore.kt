/*
 * Handles load-more for the comment list. Once the fragment's mCommentAdapter holds at least
 * _commentTotal items, it stops paging; otherwise it advances the page counter and asks
 * mCJTechCommentPresenter for more.
 */
package com.torlemex.technician.ui.fragment

import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.torlemex.technician.ui.cj.adapter.CJTechCommentAdapter
import com.torlemex.technician.ui.cj.mvp.presenter.CJTechCommentPresenter

internal class CJTechFragmentCommentLoadMore(
    private val adapter: CJTechCommentAdapter,
    private val fragment: CJTechFragment
) : OnLoadMoreListener { // CJTechFragment
    override fun onLoadMore() {
        if (fragment.mCommentAdapter.data.size >= fragment._commentTotal) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            // For example, with 20 of 45 comments loaded, the page goes from 1 to 2 before the
            // request is made.
            fragment._commentPage++
            fragment.mCJTechCommentPresenter?.httpGetCJTechCommentList(true)
        }
    }
}
