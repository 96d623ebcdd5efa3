/*
 * Shows a paged list of wallet records between two chosen dates, along with total income and total
 * outgoing for that range. On creation it sets up the toolbar, swipe refresh, list and date
 * pickers, then fills both date labels with a default 30-day range and posts the first load. Each
 * load reads the two labels and asks the presenter for page mPage, and the presenter reads page,
 * size and tech id back through this view's getters. mPage is shared state: refresh and date picks
 * reset it to 1, load-more increments it, and its value decides whether results replace or append.
 */
package com.torlemex.technician.ui.activity.mine

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.utils.InputUtils
import com.torlemex.baselib.utils.TimeUtils
import com.torlemex.common.decoration.CMMainLinearItemDecoration
import com.torlemex.common.setupDefault
import com.torlemex.common.setupDefaultColors
import com.torlemex.common.utils.ValueUtil
import com.torlemex.technician.R
import com.torlemex.technician.adapter.AccountFlowAdapter
import com.torlemex.technician.api.WalletListBean
import com.torlemex.technician.api.WalletListSuperBean
import com.torlemex.technician.mvp.contract.AccountFlowContract
import com.torlemex.technician.mvp.presenter.AccountFlowPresenter
import com.torlemex.baselib.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_account_flow.*

/**
 * @des 账户流水页面
 */
@Route(path = "/technician/activity/account_flow")
class AccountFlowActivity : BaseMvpActivity<AccountFlowContract.View, AccountFlowPresenter>(),
    AccountFlowContract.View {

    companion object {
        /**
         * Labels, picker output and the parsing in httpRefresh all use this pattern, so label text
         * must stay in this form.
         */
        private const val dateFormat = "yyyy-MM-dd"
        private const val CLICK_TYPE_START = 1//按了开始时间
        private const val CLICK_TYPE_END = 2//按了结束时间
    }

    private val mAdapter: AccountFlowAdapter by lazy {
        AccountFlowAdapter()
    }
    var mPage = 1
    // Total record count from the last response. Load-more stops once the adapter holds this many
    // rows. It starts at 20 until the first response arrives.
    private var mTotal: Int = 20

    override fun afterLayoutRes(): Int = R.layout.activity_account_flow

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createPresenter(): AccountFlowPresenter = AccountFlowPresenter()

    override fun createLater() {
        setToolbarNavigationTitle(
            toolbar_account_flow,
            "账户流水",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            false,
            true
        )
        initSwipeRefreshLayout()
        initRecycle()
        setOnclick()
        setupDefault()
    }

    private fun setupDefault() {
        // 86400000 ms is one day, so the start label defaults to the date 30 days before today.
        val default_period = 86400000L * 30
        val current_time = System.currentTimeMillis()
        tv_account_flow_start_time?.text =
            TimeUtils.getDateTimerToString(current_time - default_period, dateFormat)
        tv_account_flow_end_time?.text =
            TimeUtils.getDateTimerToString(current_time, dateFormat)
        // The first request is posted to the view's message queue instead of running inside
        // createLater.
        tv_account_flow_end_time.post {
            httpRefresh()
        }
    }

    private fun setOnclick() {
        ll_account_flow_choose_start_time.setOnClickListener {
            showTimePicker("请选择开始时间", CLICK_TYPE_START)
        }
        ll_account_flow_choose_end_time.setOnClickListener {
            showTimePicker("请选择结束时间", CLICK_TYPE_END)
        }
    }

    private fun initRecycle() {
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            // With a total of 45 and pages of 20, pages 1 and 2 leave 40 rows, so page 3 is
            // requested; at 45 rows the footer shows that no more data remains.
            if (mAdapter.data.size >= mTotal) {
                mAdapter.loadMoreModule.loadMoreEnd(false)
            } else {
                mPage++
                httpRefresh()
            }
        }
        mAdapter.setEmptyView(R.layout.view_empty_no_data)
        mAdapter.setOnItemClickListener { _, _, position ->
            val bean = mAdapter.getItem(position) as WalletListBean
            // A record without an id still navigates, using -1.
            val id = bean.id ?: -1
            //跳转明细
            jumpBillDetails(id)
        }
        rv_account_flow?.addItemDecoration(
            CMMainLinearItemDecoration(
                resources.getDimension(R.dimen.dp_10).toInt()
            )
        )
        rv_account_flow?.layoutManager = LinearLayoutManager(this)
        rv_account_flow?.adapter = mAdapter
    }

    override fun getTechId(): Int {
        return LoginResultHelp.getTech()?.techId ?: -1
    }

    override fun getPn(): Int {
        return mPage
    }

    override fun getPs(): Int {
        // The fixed page size matches the initial mTotal and the load-more arithmetic.
        return 20
    }

    override fun onValueEmpty(str: String) {
        showMsg(str)
    }

    override fun onGetAccountFlowListSuccess(list: WalletListSuperBean?, total: Int?) {
        // A null total counts as 0, so the next load-more ends at once.
        mTotal = total ?: 0
        val mlist = mutableListOf<WalletListBean>()
        list?.data?.let {
            mlist.addAll(it)
        }
        // Page 1 comes from a refresh or a new date range and replaces the list; later pages
        // append.
        if (getPn() == 1) {
            mAdapter.setList(mlist)
        } else {
            mAdapter.addData(mlist)
        }
        // Missing summary amounts count as 0, are formatted by ValueUtil and prefixed with the
        // unit label. The totals are rewritten on every page response.
        val cashIn =
            resources.getString(R.string.money_unit_label) + ValueUtil.money_points_transition(list?.summary?.cashIn ?: 0)
        val cashOut =
            resources.getString(R.string.money_unit_label) + ValueUtil.money_points_transition(list?.summary?.cashOut ?: 0)
        tv_account_flow_money.text = "总收入:$cashIn     总支出:$cashOut"
    }

    override fun showLoading() {
        // The refresh spinner is shown only for page 1; later pages rely on the adapter's
        // load-more footer.
        if (getPn() == 1 && srl_account_flow != null && !srl_account_flow.isRefreshing) {
            srl_account_flow?.isRefreshing = true
        }
    }

    override fun hideLoading() {
        if (srl_account_flow != null && srl_account_flow.isRefreshing) {
            srl_account_flow?.isRefreshing = false
        }
        // Always ends the load-more footer state, whether the request was for the first page or a
        // later one.
        mAdapter.loadMoreModule.loadMoreComplete()
    }

    //刷新动画效果
    private fun initSwipeRefreshLayout() {
        srl_account_flow?.apply {
            setupDefaultColors()
            setOnRefreshListener(mOnRefreshListener)
        }
    }

    private val mOnRefreshListener: SwipeRefreshLayout.OnRefreshListener by lazy {
        SwipeRefreshLayout.OnRefreshListener {
            // Pull-to-refresh restarts from page 1, so the response replaces the list.
            mPage = 1
            httpRefresh()
        }
    }

    internal fun httpRefresh() {
        // The labels are the only store of the chosen range, so every load re-parses them.
        val startDateStr = tv_account_flow_start_time.text.toString().trim()
        val endDateStr = tv_account_flow_end_time.text.toString().trim()
        //给开始时间设置默认时分秒：00:00:00
        val startTimeLong = TimeUtils.getStringToDateTimer(startDateStr, dateFormat)
        //给结束时间设置默认时分秒：23:59:59
        val endTimeLong =
            TimeUtils.getStringToDateTimer(endDateStr, dateFormat) + 86400000 - 1000
        // The end time is the last second of the end day: midnight T plus 86400000 minus 1000 ms
        // gives T+86399 s after the division by 1000. Both bounds are sent in seconds.
        srl_account_flow?.post {
            mPresenter?.getAccountFlowList(startTimeLong / 1000, endTimeLong / 1000)
        }
    }

    private fun showTimePicker(title: String, timeType: Int) {
        InputUtils.hidenInput(this)
        // The selected date is written to the label matching timeType, and the list reloads from
        // page 1. The setType flags show only year, month and day.
        val pvTime = TimePickerBuilder(this, OnTimeSelectListener { date, _ ->
            val timeStr = TimeUtils.getDateTimerToString(date.time, dateFormat)
            if (timeType == CLICK_TYPE_START) {
                tv_account_flow_start_time?.text = timeStr
            } else if (timeType == CLICK_TYPE_END) {
                tv_account_flow_end_time?.text = timeStr
            }
            mPage = 1
            httpRefresh()
        }).setType(
            booleanArrayOf(
                true,
                true,
                true,
                false,
                false,
                false
            )
        )
            .setDecorView(rl_account_flow)
            .setupDefault().build()
        pvTime.setTitleText(title)
        pvTime.show(true)
    }

    /**
     * @des 跳转账单详情页面
     */
    private fun jumpBillDetails(id: Int) {
        // Opens the bill detail route, passing the record id as the "id" extra.
        ARouter.getInstance().build("/technician/activity/bill_details")
            .withInt("id", id)
            .navigation()
    }

}
