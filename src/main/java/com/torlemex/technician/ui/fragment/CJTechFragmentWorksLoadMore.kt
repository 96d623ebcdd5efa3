/*
 * Handles load-more for the works list. It ends paging once mProductionAdapter holds at least
 * _productionTotal items; otherwise it increments _productionPage and asks mCJVideoListPresenter
 * for more.
 */
package com.torlemex.technician.ui.fragment

import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.torlemex.technician.ui.cj.adapter.CJTechProductionAdapter
import com.torlemex.technician.ui.cj.mvp.presenter.CJVideoListPresenter

internal class CJTechFragmentWorksLoadMore(
    private val adapter: CJTechProductionAdapter,
    private val fragment: CJTechFragment
) : OnLoadMoreListener { // CJTechFragment
    override fun onLoadMore() {
        // Using >= also ends paging when the total is 0 or equals the loaded count, for example 30
        // items against a total of 30.
        if (fragment.mProductionAdapter.data.size >= fragment._productionTotal) { // 比较最后一页
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            fragment._productionPage++
            fragment.mCJVideoListPresenter?.httpGetCJVideoList()
        }
    }
}
