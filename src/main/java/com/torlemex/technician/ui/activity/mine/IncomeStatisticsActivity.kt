/*
 * Shows a paginated list of order income with swipe-to-refresh, filtered by one of four period
 * tabs. The presenter reads the page number through getPn and the period through getDays, then
 * returns results through onGetOrderIncomeSuccess. A pull-to-refresh or tab event resets the page
 * to 1 and replaces the list. Load-more raises the page and appends, until the adapter holds as
 * many items as the last reported total.
 */
package com.torlemex.technician.ui.activity.mine

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.common.setupDefaultColors
import com.torlemex.common.utils.ValueUtil
import com.torlemex.technician.R
import com.torlemex.technician.adapter.IncomeStatisticsAdapter
import com.torlemex.technician.api.OrderIncomeBean
import com.torlemex.technician.mvp.contract.IncomeStatisticsContract
import com.torlemex.technician.mvp.presenter.IncomeStatisticsPresenter
import com.google.android.material.tabs.TabLayout
import com.torlemex.baselib.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_income_statistics.*

/**
 * @description: 收入统计
 */
@Route(path = "/technician/activity/income_statistics")
class IncomeStatisticsActivity : BaseMvpActivity<IncomeStatisticsContract.View, IncomeStatisticsPresenter>(), IncomeStatisticsContract.View {
    // Set only by tab events and cleared by search, so each tab event posts exactly one refresh.
    private var canSearch = false
    // Index of the selected tab (0 to 3), which getDays maps to a day count.
    private var tags = 0

    private val mAdapter by lazy { IncomeStatisticsAdapter() }
    private var mPage = 1
    // Starts at 20 and is replaced by the total from every response. Load-more compares the
    // adapter size against it.
    private var mTotal = 20

    private val titleList = mutableListOf<String>()

    override fun setStatusBarColor() {
        StatusBarUtil.setLightMode(this)
        StatusBarUtil.setColor(
            this,
            ContextCompat.getColor(this, R.color.bg_app_color_F9F9F9),
            0
        )
    }

    override fun afterLayoutRes(): Int = R.layout.activity_income_statistics
    override fun createLater() {
        setToolbarNavigationTitle(
            toolbar_income_statistics,
            "收入统计",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            bottomLineColor = ContextCompat.getColor(this, R.color.color_E1E1E1)
        )
        initTableLayout()
        initSwipeRefreshLayout()
        initRecycle()
        // Posted so the first load runs once the refresh layout is attached, and its spinner can
        // show.
        srl_income_statistics.post { mOnRefreshListener.onRefresh() }
    }

    private fun initTableLayout() {
        titleList.run {
            clear()
            add("全部")
            add("近3日")
            add("近7日")
            add("近30日")
        }
        var index = 0
        for (values in titleList) {
            val tab = table_layout_income_statistics.newTab()
            // Each tab's tag is its position, so the tag order must match the cases in getDays.
            tab.tag = index++
            tab.text = values
            table_layout_income_statistics.addTab(tab)
        }
        table_layout_income_statistics.setTabTextColors(
            ContextCompat.getColor(
                this,
                R.color.color_text_333333
            ), ContextCompat.getColor(
                this,
                R.color.color_F14849
            )
        )
        table_layout_income_statistics.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                tags = tab.tag as Int
                canSearch = true
                search()
            }

            // Reselecting a tab reloads the same period from page 1.
            override fun onTabReselected(tab: TabLayout.Tab) {
                tags = tab.tag as Int
                canSearch = true
                search()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
        })
    }

    private fun initRecycle() {
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            // For example, with total 45 and 40 items held, the page goes to 3. Once 45 or more
            // are held, loading ends.
            if (mAdapter.data.size >= mTotal) {
                mAdapter.loadMoreModule.loadMoreEnd()
            } else {
                // The page is raised before the request because the presenter reads it through
                // getPn.
                mPage++
                mPresenter?.getOrderIncome()
            }
        }
        rv_income_statistics?.run {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = mAdapter
        }
    }

    private fun search() {
        if (canSearch) {
            canSearch = false
            srl_income_statistics.post { mOnRefreshListener.onRefresh() }
        }
    }

    override fun createPresenter(): IncomeStatisticsPresenter = IncomeStatisticsPresenter()
    override fun getPn(): Int = mPage

    override fun showLoading() {
        // The refresh spinner shows only for page 1. Later pages rely on the adapter's load-more
        // footer.
        if (getPn() == 1) {
            if (srl_income_statistics != null && !srl_income_statistics.isRefreshing) {
                srl_income_statistics?.isRefreshing = true
            }
        }
    }

    override fun hideLoading() {
        if (srl_income_statistics != null && srl_income_statistics.isRefreshing) {
            srl_income_statistics?.isRefreshing = false
        }
        // Called after every request, so a pending load-more state is always cleared.
        mAdapter.loadMoreModule.loadMoreComplete()
    }

    override fun getDays(): String = when (tags) {
        // The "all" tab sends an empty string rather than a number.
        0 -> ""
        1 -> "3"
        2 -> "7"
        3 -> "30"
        else -> ""
    }

    override fun onGetOrderIncomeSuccess(data: OrderIncomeBean?) {
        // A null response sets the total to 0, so the next load-more ends at once.
        mTotal = data?.total ?: 0
        data?.run {
            // Page 1 replaces the list; later pages append to it.
            if (mPage == 1) {
                mAdapter.setList(data.data)
            } else {
                mAdapter.addData(data.data)
            }

            // The summary is formatted by ValueUtil, then the yuan suffix is added.
            val summaryStr = ValueUtil.money_points_transition(data.summary) + "元"

            tv_income_statistics_order_count.text = data.total.toString()
            tv_income_statistics_order_money.text = summaryStr
        }
    }

    private fun initSwipeRefreshLayout() {
        srl_income_statistics?.run {
            setOnRefreshListener(mOnRefreshListener)
            setupDefaultColors()
        }
    }

    // Shared by the swipe layout, the first load and tab searches. Every path resets to page 1
    // before asking the presenter.
    private val mOnRefreshListener by lazy {
        SwipeRefreshLayout.OnRefreshListener {
            srl_income_statistics?.run { isRefreshing = true }
            mPage = 1
            mPresenter?.getOrderIncome()
        }
    }
}
