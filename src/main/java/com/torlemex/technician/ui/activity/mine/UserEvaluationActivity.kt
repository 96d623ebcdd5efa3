/*
 * Shows the current technician's user reviews in a list filtered by five tabs (all, with pictures,
 * good, middle, bad), paged 20 at a time. Startup builds placeholder tabs, sets up the adapter and
 * pull-to-refresh, then asks the presenter for the review counts. When the counts arrive, the tabs
 * are rebuilt with numbers and the first tab is selected. Each tab selection or pull resets to
 * page 1 and calls search, which turns the tab tag into the picture and score filters exposed
 * through the getters. Page 1 replaces the list, later pages are appended, and load-more stops
 * once the list reaches the reported total.
 */
package com.torlemex.technician.ui.activity.mine

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.fastSetTextColor
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.common.setupDefaultColors
import com.torlemex.technician.R
import com.torlemex.technician.adapter.UserEvaluateAdapter
import com.torlemex.technician.api.CommentTotalBean
import com.torlemex.technician.api.UserEvaluateBean
import com.torlemex.technician.mvp.contract.UserEvaluationContract
import com.torlemex.technician.mvp.presenter.UserEvaluationPresenter
import com.google.android.material.tabs.TabLayout
import com.torlemex.baselib.utils.StatusBarUtil

@Route(path = "/technician/activity/user_evaluation")
class UserEvaluationActivity :
    BaseMvpActivity<UserEvaluationContract.View, UserEvaluationPresenter>(),
    UserEvaluationContract.View {

    /**
     * 用户评价的view更新实体
     */
    private data class TabItemBean(
        val label: String,
        val number: Int,
        val type: Int
    )

    /**
     * Index of the selected tab, 0 to 4, matching TabItemBean.type and the tab tag; search maps it
     * to the two filters below.
     */
    private var mTag = 0
    /**
     * Filters returned by getHasPic and getScore. -1 is used for tabs that don't filter on that
     * field. mHasPic is 1 for the picture tab, and mScore is 3, 2 or 1 for good, middle and bad.
     */
    private var mHasPic = -1
    private var mScore = -1

    /**
     * One-based page number, reset to 1 on each refresh and raised by load-more.
     */
    private var mPage = 1

    private var mAdapter: UserEvaluateAdapter? = null
    private lateinit var mTabLayout: TabLayout

    private val mOnTabSelectedListener by lazy {
        object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    tab.customView?.let { view ->
                        updateTabItemSelect(view, true)
                        // The tag is the tab's index set in getTabItem, so this yields 0 to 4.
                        mTag = tab.tag.toString().toInt()
                        // Reuses the refresh path so a tab change starts again from page 1 with
                        // the new filter.
                        mOnRefreshListener.onRefresh()
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    tab.customView?.let { view ->
                        updateTabItemSelect(view, false)
                    }
                }
            }

            /**
             * Reselecting the current tab does not reload; pull-to-refresh does.
             */
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        }
    }
    /**
     * Total reviews for the current filter as reported with the last page; -1 until a page with a
     * total arrives.
     */
    private var mTotal = -1
    /**
     * Placeholder tabs with zero counts, shown until the totals are loaded.
     */
    private val mTabItemBeans = listOf(
        TabItemBean("全部", 0, 0),
        TabItemBean("有图", 0, 1),
        TabItemBean("好评", 0, 2),
        TabItemBean("中评", 0, 3),
        TabItemBean("差评", 0, 4),
    )

    override fun setStatusBarColor() {
        StatusBarUtil.setLightMode(this)
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.bg_app_color_F9F9F9), 0)
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_user_evaluation
    }

    override fun createPresenter(): UserEvaluationPresenter {
        return UserEvaluationPresenter()
    }

    override fun createLater() {
        val mToolbarContainer = findViewById<ToolbarNavigationView>(R.id.toolbar_income_statistics)
        setToolbarNavigationTitle(
            mToolbarContainer, "用户评价", ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black, backVisibility = true, bgTransparent = false,
            ContextCompat.getColor(this, R.color.bg_app_color_F9F9F9), bottomLineVisibility = false,
            ContextCompat.getColor(this, R.color.color_E1E1E1)
        )
        initTabLayout()
        setupDefault()
        initSwipeRefreshLayout()
        val mRvRootLayout =
            findViewById<LinearLayoutCompat>(R.id.ll_user_evaluation_root)
        // Posting defers the count request until after createLater has returned, so the tabs and
        // list already exist when the reply rebuilds them.
        mRvRootLayout.post {
            mPresenter?.getCommentTotal()
        }
    }


    internal fun search() {
        // A tag outside 0 to 4 keeps the previous filters.
        when (mTag) {
            0 -> {
                mHasPic = -1
                mScore = -1
            }
            //有图
            1 -> {
                mHasPic = 1
                mScore = -1
            }
            //好评
            2 -> {
                mScore = 3
                mHasPic = -1
            }
            //中评
            3 -> {
                mScore = 2
                mHasPic = -1
            }
            //差评
            4 -> {
                mScore = 1
                mHasPic = -1
            }
        }

        // Both filters are updated before the request, so the getters below already return the new
        // values.
        mPresenter?.getEvaluateList()
    }

    private fun initTabLayout() {
        mTabLayout = findViewById(R.id.tab_layout_user_evaluate)
        mTabItemBeans.forEachIndexed { index, tabItemBean ->
            mTabLayout.addTab(getTabItem(mTabLayout, tabItemBean, index))
        }
        // Added after the first tabs, so only the tabs rebuilt with the totals load the list.
        mTabLayout.addOnTabSelectedListener(mOnTabSelectedListener)
    }

    private fun updateTabLayout(
        total: Int,
        hasPicNum: Int,
        goodNum: Int,
        middleNum: Int,
        badNum: Int
    ) {
        val tabItemBeans = listOf(
            TabItemBean("全部", total, 0),
            TabItemBean("有图", hasPicNum, 1),
            TabItemBean("好评", goodNum, 2),
            TabItemBean("中评", middleNum, 3),
            TabItemBean("差评", badNum, 4),
        )
        // Rebuilding from scratch swaps the zero placeholders for the real counts. Selecting tab 0
        // then makes the all tab current, so the list loads with no filter.
        mTabLayout.removeAllTabs()
        tabItemBeans.forEachIndexed { index, tabItemBean ->
            mTabLayout.addTab(getTabItem(mTabLayout, tabItemBean, index))
        }
        mTabLayout.getTabAt(0)?.select()
    }

    private fun setupDefault() {
        if (mAdapter == null) {
            mAdapter = UserEvaluateAdapter()
            mAdapter?.loadMoreModule?.setOnLoadMoreListener {
                // With a total of 45, the list grows to 20 and then 40. At 45 the size reaches the
                // total and loading ends. Before any page sets mTotal, the size is at least -1, so
                // loading ends at once.
                if (mAdapter?.data!!.size >= mTotal) {
                    mAdapter?.loadMoreModule?.loadMoreEnd(false)
                } else {
                    mPage++
                    search()
                }
            }
            findViewById<RecyclerView>(R.id.rv_income_statistics)?.run {
                layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                adapter = mAdapter
            }
        }
    }

    @SuppressLint("InflateParams")
    private fun getTabItem(tabLayout: TabLayout, itemBean: TabItemBean, tags: Int): TabLayout.Tab {
        // The view is inflated without a parent because the tab takes it as its custom view. It
        // starts unselected, and the tag carries the index read back on selection.
        val tabItem = tabLayout.newTab()
        val view =
            LayoutInflater.from(this).inflate(R.layout.view_tech_evaluate_tab_layout_item, null)
        updateTabItemSelect(view, false)
        updateTabItemText(view, itemBean)
        tabItem.customView = view
        tabItem.tag = tags
        return tabItem
    }

    /**
     * 更新标签的不同状态下的颜色
     * @param tabView View
     * @param isSelect Boolean
     */
    internal fun updateTabItemSelect(tabView: View, isSelect: Boolean) {
        // The label and the count share one color: red when selected, dark grey otherwise.
        val colorId = if (isSelect) {
            R.color.color_text_F14849
        } else {
            R.color.color_text_333333
        }
        tabView.findViewById<AppCompatTextView>(R.id.tv_view_user_evaluate_tab_layout_item_label)
            .fastSetTextColor(colorId)
        tabView.findViewById<AppCompatTextView>(R.id.tv_view_user_evaluate_tab_layout_item_number)
            .fastSetTextColor(colorId)
    }

    private fun updateTabItemText(tabView: View, itemBean: TabItemBean) {
        tabView.findViewById<AppCompatTextView>(R.id.tv_view_user_evaluate_tab_layout_item_label)
            .text = itemBean.label
        tabView.findViewById<AppCompatTextView>(R.id.tv_view_user_evaluate_tab_layout_item_number)
            .text = itemBean.number.toString()
    }

    override fun getTechId(): Int {
        // -1 when no technician is logged in.
        return LoginResultHelp.getTech()?.techId ?: -1
    }

    override fun getHasPic(): Int {
        return mHasPic
    }

    override fun getScore(): Int {
        return mScore
    }

    override fun getPs(): Int {
        // Page size; the load-more check compares the row count against mTotal, not against this
        // value.
        return 20
    }

    override fun getPn(): Int {
        return mPage
    }


    /**
     * Missing counts show as 0.
     */
    override fun onGetCommentTotalSuccess(bean: CommentTotalBean?) {
        updateTabLayout(
            bean?.total ?: 0,
            bean?.hasPicNum ?: 0,
            bean?.goodNum ?: 0,
            bean?.middleNum ?: 0,
            bean?.badNum ?: 0
        )
    }

    override fun onGetEvaluateSuccess(list: List<UserEvaluateBean>?, total: Int?) {
        // A null total keeps the previous one.
        total?.let { mTotal = it }
        if (list != null) {
            val newList = mutableListOf<UserEvaluateBean>()
            // Page 1 replaces the list. Later pages copy the current rows and append, so a page of
            // 20 after 40 rows gives 60. A null list leaves the adapter unchanged.
            if (mPage != 1) {
                mAdapter?.let {
                    newList.addAll(it.data)
                }
            }
            newList.addAll(list)
            mAdapter?.setList(newList)
        }
    }

    override fun showLoading() {
        // Only first-page loads show the swipe spinner; later pages rely on the load-more footer.
        if (getPn() == 1) {
            //初始加载和刷新数据时，不应该出现加载更多
            if (!findViewById<SwipeRefreshLayout>(R.id.srl_income_statistics).isRefreshing) {
                findViewById<SwipeRefreshLayout>(R.id.srl_income_statistics)?.isRefreshing = true
            }
        }
    }

    override fun hideLoading() {
        if (findViewById<SwipeRefreshLayout>(R.id.srl_income_statistics) != null) {
            if (findViewById<SwipeRefreshLayout>(R.id.srl_income_statistics).isRefreshing) {
                findViewById<SwipeRefreshLayout>(R.id.srl_income_statistics)?.isRefreshing = false
            }

        }
        // Clearing the load-more state after each request lets the next scroll to the bottom ask
        // for another page.
        mAdapter?.loadMoreModule?.loadMoreComplete()
    }

    private fun initSwipeRefreshLayout() {
        findViewById<SwipeRefreshLayout>(R.id.srl_income_statistics)?.let { it ->
            it.setOnRefreshListener(mOnRefreshListener)
            it.setupDefaultColors()
        }
    }

    internal val mOnRefreshListener by lazy {
        SwipeRefreshLayout.OnRefreshListener {
            // Set here because this listener is also called directly on tab selection, where no
            // swipe gesture has started the spinner.
            findViewById<SwipeRefreshLayout>(R.id.srl_income_statistics).isRefreshing = true
            mPage = 1
            search()
        }
    }


}
