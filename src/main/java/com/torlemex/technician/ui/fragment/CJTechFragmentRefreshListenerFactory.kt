/*
 * Builds the swipe-to-refresh listener. It sets _isHttpRefresh, shows the spinner and loading
 * state, requests the video summary, and resets both list pages.
 */
package com.torlemex.technician.ui.fragment

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

internal class CJTechFragmentRefreshListenerFactory(
    private val fragment: CJTechFragment
) : () -> SwipeRefreshLayout.OnRefreshListener { // CJTechFragment
    override fun invoke(): SwipeRefreshLayout.OnRefreshListener {
        return object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                fragment._isHttpRefresh = true
                fragment.mRefreshView?.isRefreshing = true
                fragment.showLoading()
                fragment.mPresenter?.httpGetCJTechVideoSummary()
                // Both pages go back to 1, so later list loads restart from the first page instead
                // of continuing the old paging.
                fragment._productionPage = 1
                fragment._commentPage = 1
            }
        }
    }
}
