/*
 * Shows the user's attended activities as a paged list, filtered by a status tab row, with
 * pull-to-refresh and load-more. Every fetch goes through the presenter, which reads the filter
 * and page back through getType and getPn. _pn and _total drive paging: page 1 replaces the list
 * and later pages append to it. isHttpExitActivity decides whether the loading callbacks show the
 * base loading UI (for an exit request) or the swipe spinner (for list loads). Any refresh must
 * reset _pn to 1 before the request, which mOnRefreshListener does.
 */
package com.torlemex.app.activity.ui.attended

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.torlemex.app.activity.R
import com.torlemex.app.activity.adapter.MyAttendedAdapter
import com.torlemex.app.activity.adapter.MyAttendedTabAdapter
import com.torlemex.app.activity.adapter.OnMyAttendedAdapterListener
import com.torlemex.app.activity.api.MyAttendedBean
import com.torlemex.app.activity.dialog.ExitActivityDialog
import com.torlemex.app.activity.dialog.LookReasonDialog
import com.torlemex.app.activity.ui.attended.mvp.MyAttendedContract
import com.torlemex.app.activity.ui.attended.mvp.MyAttendedPresenter
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.common.setupDefaultColors
import com.torlemex.common.decoration.CMMainLinearItemDecoration

/**
 * 我的参与
 */
@Route(path = "/activity/activity/activityMyAttended")
class MyAttendedActivity : BaseMvpActivity<MyAttendedContract.View, MyAttendedPresenter>(),
    MyAttendedContract.View {

    /**
     * Total count from the last list response; load-more compares the adapter size with it to
     * decide when paging ends.
     */
    private var _total = 0
    /**
     * Set just before an exit request so that showLoading and hideLoading use the base loading UI;
     * every hideLoading call clears it.
     */
    var isHttpExitActivity = false

    private val mTabAdapter: MyAttendedTabAdapter by lazy { MyAttendedTabAdapter() }
    /**
     * Starts at 0, so tapping the first tab before any other tab is ignored.
     */
    private var mTabSelectPosition = 0

    val mAdapter: MyAttendedAdapter by lazy { MyAttendedAdapter() }
    /**
     * 1-based page number; the value 1 means the response replaces the list instead of appending
     * to it.
     */
    var _pn = 1

    /**
     * Shared by pull-to-refresh, tab changes, the first load and the reload after an exit, so each
     * of them restarts at page 1.
     */
    private val mOnRefreshListener: SwipeRefreshLayout.OnRefreshListener by lazy {
        SwipeRefreshLayout.OnRefreshListener {
            _pn = 1
            mPresenter?.httpGetMyAttendedList()
        }
    }
    private val mOnMyAttendedAdapterListener: OnMyAttendedAdapterListener by lazy {
        object : OnMyAttendedAdapterListener {
            override fun onExitActivity(position: Int) {
                val myAttendedBean = mAdapter.getItem(position)
                // The flag is set before the request is posted, so the showLoading that the
                // request triggers sees it; the dialog's callback value is passed on as the third
                // argument.
                ExitActivityDialog.show(supportFragmentManager) {
                    isHttpExitActivity = true
                    findViewById<LinearLayoutCompat>(R.id.ll_my_attended_root)?.post {
                        // A missing activity or project id is sent as -1.
                        mPresenter?.httpExitActivity(
                            myAttendedBean.activityId ?: -1,
                            myAttendedBean.projectId ?: -1,
                            it
                        )
                    }
                }
            }

            override fun onLookReason(position: Int) {
                val myAttendedBean = mAdapter.getItem(position)
                // A non-empty auditReason wins; otherwise exitReason is used. For example,
                // auditReason "" with a null exitReason yields "".
                val exitReason = myAttendedBean.auditReason.takeUnless { it.isNullOrEmpty() }
                    ?: myAttendedBean.exitReason ?: ""
                LookReasonDialog.show(supportFragmentManager, exitReason)
            }
        }
    }

    override fun createPresenter(): MyAttendedPresenter = MyAttendedPresenter()

    override fun afterLayoutRes(): Int = R.layout.activity_my_attended

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createLater() {
        setToolbarNavigationTitle(
            findViewById(R.id.toolbar_my_attended),
            "我的参与",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            true,
            true
        )
        initSwipeRefreshLayout()
        initRecyclerView()
        // Posted so that the first load runs after the root view is laid out.
        findViewById<LinearLayoutCompat>(R.id.ll_my_attended_root)?.post {
            mOnRefreshListener.onRefresh()
        }
    }

    /**
     * The status of the selected tab, or -1 when no tab is selected.
     */
    override fun getType(): Int = mTabAdapter.getSelectBean()?.status ?: -1

    override fun getPn(): Int = _pn

    /**
     * Copies the data into a new list, so null data gives an empty list, and on page 1 that clears
     * the adapter to its empty view.
     */
    override fun onGetMyAttendedListSuccess(data: MutableList<MyAttendedBean>?, total: Int) {
        _total = total
        val newList = arrayListOf<MyAttendedBean>().apply {
            data?.let { addAll(it) }
        }
        if (getPn() == 1) {
            mAdapter.setList(newList)
        } else {
            mAdapter.addData(newList)
        }
    }

    override fun onExitActivitySuccess() {
        showMsg("退出活动成功")
        findViewById<SwipeRefreshLayout>(R.id.srl_my_attended)?.post {
            mOnRefreshListener.onRefresh()
        }
    }

    /**
     * For list loads the spinner appears only on page 1; later pages use the load-more footer
     * instead.
     */
    override fun showLoading() {
        if (isHttpExitActivity) {
            super.showLoading()
            return
        }
        if (getPn() == 1) {
            if (findViewById<SwipeRefreshLayout>(R.id.srl_my_attended)?.isRefreshing != true) {
                findViewById<SwipeRefreshLayout>(R.id.srl_my_attended)?.isRefreshing = true
            }
        }
    }

    /**
     * Both branches fall through to clear the flag, so the next list load uses the spinner again.
     */
    override fun hideLoading() {
        if (isHttpExitActivity) {
            super.hideLoading()
        } else {
            if (findViewById<SwipeRefreshLayout>(R.id.srl_my_attended)?.isRefreshing == true) {
                findViewById<SwipeRefreshLayout>(R.id.srl_my_attended)?.isRefreshing = false
            }
            mAdapter.loadMoreModule.loadMoreComplete()
        }
        isHttpExitActivity = false
    }

    private fun initSwipeRefreshLayout() {
        findViewById<SwipeRefreshLayout>(R.id.srl_my_attended)?.apply {
            setupDefaultColors()
            setOnRefreshListener(mOnRefreshListener)
        }
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.rv_my_attended_tab)?.apply {
            isNestedScrollingEnabled = false
            adapter = mTabAdapter
        }
        // Tabs share the screen width equally, for example 1080 px across 4 tabs gives 270 px
        // each.
        val itemWidth = resources.displayMetrics.widthPixels / mTabAdapter.data.size
        mTabAdapter.itemWidth = itemWidth
        // A tap on the tab that is already selected does nothing; any other tab updates the
        // selection and reloads from page 1.
        mTabAdapter.setOnItemClickListener { adapter, view, position ->
            if (mTabSelectPosition == position) {
                return@setOnItemClickListener
            }
            mTabSelectPosition = position
            mTabAdapter.setSelectPosition(position)
            mOnRefreshListener.onRefresh()
        }
        findViewById<RecyclerView>(R.id.rv_my_attended)?.apply {
            // 10dp between items and 15dp left and right edge spacing.
            addItemDecoration(CMMainLinearItemDecoration(resources.getDimension(R.dimen.dp_10).toInt()).apply {
                setLeftEdgeSpacing(resources.getDimension(R.dimen.dp_15).toInt())
                setRightEdgeSpacing(resources.getDimension(R.dimen.dp_15).toInt())
            })
            adapter = mAdapter
        }
        mAdapter.setEmptyView(R.layout.view_my_attended_empty)
        mAdapter.adapterListener = mOnMyAttendedAdapterListener
        // Ends paging once the loaded count reaches _total. For example, with total 25 and 20
        // loaded, _pn goes to 2 and another request is made.
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            if (mAdapter.data.size >= _total) {
                mAdapter.loadMoreModule.loadMoreEnd()
            } else {
                _pn++
                mPresenter?.httpGetMyAttendedList()
            }
        }
    }
}
