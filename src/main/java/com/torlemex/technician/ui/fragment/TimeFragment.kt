/*
 * Shows a technician's service time slots for one of the next seven days and lets the technician
 * switch single slots or all open slots between free and busy. The presenter reads the tech id,
 * day, state and periods from this fragment's getters, so mDay, mState and mPeriods must be set
 * before each load or update call. Every load goes through mOnRefreshListener and comes back in
 * onGetTechServiceTimeSuccess, which rebuilds the grid and the batch switch. After a successful
 * update the fragment reloads the same day. isHttpRefresh decides whether the pull-to-refresh
 * spinner or the base loading view is shown.
 */
package com.torlemex.technician.ui.fragment

import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.TypefaceSpan
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.fastSetTextColor
import com.torlemex.baselib.ui.BaseMvpFragment
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.baselib.utils.TimeUtils
import com.torlemex.common.decoration.CMMainGridItemDecoration
import com.torlemex.common.decoration.CMMainLinearItemDecoration
import com.torlemex.common.setupDefaultColors
import com.torlemex.common.utils.UMUtils
import com.torlemex.common.view.SwitchTextView
import com.torlemex.technician.R
import com.torlemex.technician.adapter.TimeGridAdapter
import com.torlemex.technician.api.TechServiceTimeBean
import com.torlemex.technician.bus.LoginStateEvent
import com.torlemex.technician.mvp.contract.TimeContract
import com.torlemex.technician.mvp.presenter.TimePresenter

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

import org.greenrobot.eventbus.Subscribe

@Route(path = "/technician/fragment/timeFragment")
class TimeFragment : BaseMvpFragment<TimeContract.View, TimePresenter>(),
    TimeContract.View {

    /**
     * Formats the date line of each day tab, for example a time in March 9th becomes "03-09".
     */
    private val dateFormat = SimpleDateFormat("MM-dd", Locale.getDefault())

    /**
     * Together with mState and mPeriods this is read by the presenter through getDay, getState and
     * getPeriods, so it must hold the wanted yyyy-MM-dd day before a load or update is posted.
     */
    var mDay: String = ""  ///查询的日期
    var mState: Int = 0 ///操作的状态
    var mPeriods: String = ""
    /**
     * True only for loads started by mOnRefreshListener; showLoading and hideLoading read it, and
     * hideLoading clears it.
     */
    var isHttpRefresh: Boolean = false
    /**
     * Starts at -1 even though the first tab is marked selected, so the first tap on tab 0 is not
     * ignored and reloads that day.
     */
    var mTabSelectPosition: Int = -1

    /**
     * Keeps every slot of the last load, including the final one left out of the grid, and is the
     * source for updateAllTime and the empty checks.
     */
    private val mOldDataList: MutableList<TechServiceTimeBean> by lazy {
        ArrayList<TechServiceTimeBean>()
    }

    private val mAdapter by lazy {
        TimeGridAdapter()
    }
    /**
     * Called both by a user swipe and directly by code, so it sets the spinner itself because a
     * direct call does not show it.
     */
    private val mOnRefreshListener by lazy {
        object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                isHttpRefresh = true
                requireView().findViewById<SwipeRefreshLayout>(R.id.srl_time)
                    .isRefreshing = true
                mPresenter?.getTechServiceTime()
            }
        }
    }


    private val weekDayAdapter by lazy {
        TabLayoutItemTechWeekDayAdapter()
    }

    override fun afterLayoutRes(): Int {
        return R.layout.fragment_time
    }

    override fun setStatusBarColor() {
        view?.findViewById<View>(R.id.status_bar)?.apply {
            setBackgroundColor(ContextCompat.getColor(context, R.color.color_F9F9F9))
        }
    }

    override fun createPresenter(): TimePresenter {
        return TimePresenter()
    }

    /**
     * The week-day list and grid must have adapters and listeners before setupDefault fills the
     * tabs, and setupDefault must set mDay before the first load is posted.
     */
    override fun createLater(view: View) {
        requireView().findViewById<ToolbarNavigationView>(R.id.toolbar_time).apply {
            setToolbarNavigationTitle(
                this,
                "时间管理",
                ContextCompat.getColor(view.context, R.color.color_text_333333),
                R.mipmap.iv_back_black,
                false,
                null,
                ContextCompat.getColor(view.context, android.R.color.white),
                null,
                ContextCompat.getColor(view.context, R.color.color_E1E1E1)
            )
        }
        initSwipeRefreshLayout()
        initWeekDayRecycler()
        initRecycler()
        initEvent()

        setupDefault()

        (requireView().findViewById<SwipeRefreshLayout>(R.id.srl_time)).post {
            mOnRefreshListener.onRefresh()
        }
        UMUtils.postUmCustomEvent(context, "TimePage")

    }

    override fun getTechId(): Int {
        // A missing logged-in technician gives -1 as the id.
        return LoginResultHelp.getTech()?.techId ?: -1
    }

    override fun getState(): Int = mState

    override fun getDay(): String = mDay

    override fun getPeriods(): String = mPeriods

    /**
     * Rebuilds the slot list from the response: each bean gets an end time and a past flag, the
     * grid gets all but the last slot, and the batch switch is set from the open slots. A null
     * list behaves like an empty one and shows the cover over the switch.
     */
    override fun onGetTechServiceTimeSuccess(list: ArrayList<TechServiceTimeBean>?) {
        mOldDataList.clear()
        val currentTimeMillis = System.currentTimeMillis()
        val dataList = mutableListOf<TechServiceTimeBean>()
        list?.forEach { bean ->
            val serviceTime = bean.day + " " + bean.period
            LogUtils.d("服务时间：$serviceTime")
            // The day and period are joined, e.g. "2024-05-01" and "09:00" into "2024-05-01
            // 09:00", and parsed to epoch millis.
            val stringToDateTimer = TimeUtils.getStringToDateTimer(serviceTime, "yyyy-MM-dd HH:mm")
            // Adds 30 minutes to the start, so a "09:00" slot gets toPeriod "09:30".
            val dateTimerToString = TimeUtils.getDateTimerToString(
                stringToDateTimer + 30 * 60 * 1000L,
                "HH:mm"
            )
            // Only the start time is compared, so a slot that began ten minutes ago already counts
            // as past even though its half hour has not ended.
            val isBeforeNow = currentTimeMillis - stringToDateTimer > 0
            mOldDataList.add(
                TechServiceTimeBean(
                    isSelect = false,
                    isBeforeNow = isBeforeNow,
                    day = bean.day,
                    orderNo = bean.orderNo ?: "",
                    period = bean.period,
                    toPeriod = dateTimerToString,
                    state = bean.state,
                    week = bean.week
                )
            )
        }
        dataList.addAll(mOldDataList)
        if (dataList.isNotEmpty()) {
            // The grid shows one slot fewer than the response; mOldDataList keeps all of them.
            dataList.removeAt(dataList.size - 1)
        }
        mAdapter.setDiffNewData(dataList)
        // The switch ends up checked if any future displayed slot has state 0, because the loop
        // stops at the first one; a state 1 slot only clears the flag while no state 0 was seen
        // yet. Example: future states [1, 2, 0] give true, [1, 2, 1] give false, and past slots
        // are skipped.
        var isChecked = false
        for (index in 0 until dataList.size) {
            if (dataList[index].isBeforeNow) {
                ///时间已经过去 不计算了
            } else {
                when (dataList[index].state) {
                    0 -> {
                        isChecked = true
                        break
                    }
                    1 -> {
                        isChecked = false
                    }
                    2 -> {
                        ///时间已被预约 不处理时间状态
                    }
                }
            }
        }

        // With no slots the cover is shown over the switch and takes its taps.
        requireView().findViewById<View>(R.id.v_switch_tv_time_cover)?.apply {
            visibility = if (mOldDataList.isEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        // An empty response always leaves the switch unchecked.
        if (mOldDataList.isEmpty()) {
            isChecked = false
        }
        requireView().findViewById<SwitchTextView>(R.id.switch_tv_time)?.apply {
            // Posted so the checked state is set after the current frame; setting it fires
            // initEvent's listener only if SwitchTextView reports programmatic changes.
            post {
                requireView().findViewById<SwitchTextView>(R.id.switch_tv_time)?.setChecked(
                    isChecked
                )
            }
        }
        LogUtils.e("isChecked！！$isChecked")
    }

    override fun onUpdateTechServiceTimeSuccess(code: Int?) {
        // A null code or any code other than 200 leaves the grid as it is; only 200 reloads the
        // current day.
        if (code != null && code == 200) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.srl_time)?.post {
                mOnRefreshListener.onRefresh()
            }
        }
    }

    override fun showLoading() {
        // A swipe-started load uses the SwipeRefreshLayout spinner and does not turn it on twice;
        // other calls use the base loading view.
        if (isHttpRefresh) {
            if (requireView().findViewById<SwipeRefreshLayout>(R.id.srl_time)?.isRefreshing != true) {
                //SwipeRefreshLayout 自带Loading效果
                requireView().findViewById<SwipeRefreshLayout>(R.id.srl_time)?.isRefreshing = true
            }
        } else {
            super.showLoading()
        }
    }

    override fun hideLoading() {
        if (isHttpRefresh) {
            ///SwipeRefreshLayout 自带Loading效果
            if (requireView().findViewById<SwipeRefreshLayout>(R.id.srl_time)?.isRefreshing == true) {
                //SwipeRefreshLayout 自带Loading效果
                requireView().findViewById<SwipeRefreshLayout>(R.id.srl_time)?.isRefreshing = false
            }
        } else {
            super.hideLoading()
        }
        // Cleared after every hide, so the next call that does not go through onRefresh uses the
        // base loading view.
        isHttpRefresh = false
    }

    private fun initSwipeRefreshLayout() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_time)?.apply {
            setupDefaultColors()
            setOnRefreshListener(
                mOnRefreshListener
            )
        }
    }

    /**
     * Sets up the horizontal day tabs; nested scrolling is off, and a tab tap changes mDay and
     * reloads.
     */
    private fun initWeekDayRecycler() {
        requireView().findViewById<RecyclerView>(R.id.rv_time_week_day).apply {
            adapter = weekDayAdapter
        }
        requireView().findViewById<RecyclerView>(R.id.rv_time_week_day).apply {
            isNestedScrollingEnabled = false
        }
        CMMainLinearItemDecoration(
            resources.getDimension(R.dimen.dp_18).toInt()
        ).apply {
            requireView().findViewById<RecyclerView>(R.id.rv_time_week_day).addItemDecoration(this)
        }

        weekDayAdapter.setOnItemClickListener { adapter, view, position ->
            if (mTabSelectPosition == position) {
                return@setOnItemClickListener
            }
            mTabSelectPosition = position
            val item = weekDayAdapter.getItem(position)
            // The tab's epoch millis become the yyyy-MM-dd day sent with the next load.
            mDay = TimeUtils.getDateTimerToString(item.timeLong, "yyyy-MM-dd")
            weekDayAdapter.setSelectPosition(mTabSelectPosition)
            requireView().findViewById<SwipeRefreshLayout>(R.id.srl_time)?.post {
                mOnRefreshListener.onRefresh()
            }
        }
    }

    /**
     * Sets up the four-column slot grid and the tap on one slot that toggles it with a single
     * update call.
     */
    private fun initRecycler() {
        mAdapter.run {
            setOnItemClickListener { adapter, view, position ->
                val item = mAdapter.getItem(position)
                // Past slots and slots with state 2 cannot be toggled.
                if (item.isBeforeNow) {
                    return@setOnItemClickListener
                }
                if (item.state == 2) {
                    return@setOnItemClickListener
                }
                // The new state is the opposite of the current one: a state 0 slot is sent as 1, a
                // state 1 slot as 0.
                mState = if (item.state == 0) {
                    1
                } else {
                    0
                }
                mDay = item.day
                mPeriods = item.period
                // isHttpRefresh is cleared so the update shows the base loading view, not the
                // swipe spinner.
                requireView().findViewById<SwipeRefreshLayout>(R.id.srl_time)?.post {
                    isHttpRefresh = false
                    mPresenter?.updateTechServiceTime()
                }
            }
            setEmptyView(getEmptyView())
        }

        // binding recycler view
        requireView().findViewById<RecyclerView>(R.id.rv_choose_service_time)?.apply {
            // Four columns with 8dp gaps, 10dp before the first row and a toolbar-height gap after
            // the last row so the bottom bar does not cover it.
            CMMainGridItemDecoration(
                4,
                resources.getDimension(R.dimen.dp_8).toInt()
            ).apply {
                setLastSpacing(resources.getDimension(R.dimen.cm_bottom_tool_bar_view_height).toInt())
                setFirstSpacing(resources.getDimension(R.dimen.dp_10).toInt())
            }.let { decoration ->
                val manager = GridLayoutManager(this@TimeFragment.context, 4, LinearLayoutManager.VERTICAL, false)
                addItemDecoration(decoration)
                // With no item animator, rows changed by setDiffNewData are redrawn without change
                // animations.
                itemAnimator = null
                layoutManager = manager
                adapter = mAdapter
            }

        }
    }

    /**
     * Shown when the grid is empty; its button opens the service hours screen through ARouter.
     */
    private fun getEmptyView(): View {
        return View.inflate(context, R.layout.empty_view_time, null).also {
            it.findViewById<AppCompatTextView>(R.id.set_service_time_tv).apply {
                setOnClickListener {
                    ARouter.getInstance().build("/technician/activity/service_hours")
                        .navigation(
                            this@TimeFragment.context
                        )
                }
            }
        }
    }


    private fun initEvent() {
        // Turning the switch on sends state 0 and off sends state 1 for all open slots of the
        // current day, then logs a custom analytics event.
        requireView().findViewById<SwitchTextView>(R.id.switch_tv_time)?.apply {
            setOnCheckedChangeListener(object : SwitchTextView.OnCheckedChangeListener {
                override fun onCheckedChanged(isChecked: Boolean) {
                    LogUtils.e("切换！！$isChecked")
                    if (isChecked) {
                        ///切换到空闲状态
                        mState = 0
                        updateAllTime()
                        UMUtils.postUmCustomEvent(this@TimeFragment.context, "Allleisure")
                    } else {
                        ///切换到忙碌状态
                        mState = 1
                        updateAllTime()
                        UMUtils.postUmCustomEvent(this@TimeFragment.context, "AllBusy")
                    }
                }
            })
        }

        // The listener only logs, so the cover swallows taps and the switch cannot be flipped
        // while there are no slots.
        requireView().findViewById<View>(R.id.v_switch_tv_time_cover)?.apply {
            setOnClickListener {
                LogUtils.e("切换按钮遮盖！！")
            }
        }
    }

    /**
     * Builds a comma-separated period list from all loaded slots that are neither past nor state
     * 2, e.g. "09:00,09:30,10:00", and sends it with the current mState. With no loaded slots
     * nothing is sent.
     */
    private fun updateAllTime() {
        if (mOldDataList.isEmpty()) {
            return
        }
        val stringBuilder = StringBuilder()
        mOldDataList.forEach { bean ->
            ///已过去或已被预约的时间不处理
            if (!bean.isBeforeNow && bean.state != 2) {
                if (stringBuilder.isNotEmpty()) {
                    stringBuilder.append(",")
                }
                stringBuilder.append(bean.period)
            }
        }
        mPeriods = stringBuilder.toString()
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_time)?.post {
            isHttpRefresh = false
            mPresenter?.updateTechServiceTime()
        }
    }

    /**
     * Applies medium type and 16sp size to the first four characters of the batch label, then
     * fills the day tabs.
     */
    private fun setupDefault() {
        val label = SpannableString("批量管理 时间段选择").apply {
            setSpan(
                TypefaceSpan(resources.getString(R.string.text_font_medium)),
                0,
                4,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setSpan(
                AbsoluteSizeSpan(resources.getDimension(R.dimen.sp_16).toInt()),
                0,
                4,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        requireView().findViewById<AppCompatTextView>(R.id.tv_time_batch_manage_label)?.apply {
            text = label
        }

        updateTabLayoutItem()
    }

    /**
     * Builds seven tabs starting now, one day apart; the first is labelled today, the second
     * tomorrow, the rest by Chinese weekday, and only the first is marked selected.
     */
    private fun updateTabLayoutItem() {
        val dataList = mutableListOf<TabItemBean>()
        val currentTimeMillis = System.currentTimeMillis()
        // Computed the same way as index 1 below, so the equality in the when matches exactly for
        // the second tab.
        val nextDay = currentTimeMillis + (1000 * 60 * 60 * 24)
        mDay = TimeUtils.getDateTimerToString(currentTimeMillis, "yyyy-MM-dd")
        for (index in 0..6) {
            val oneDay = (1000 * 60 * 60 * 24)
            // Each tab keeps the current time of day, e.g. index 3 is now plus 259,200,000 ms; the
            // largest offset, 518,400,000, still fits in an Int.
            val dateTimerLong = currentTimeMillis + oneDay * index
            val weekDayTxt = when (dateTimerLong) {
                currentTimeMillis -> {
                    "今天"
                }
                nextDay -> {
                    "明天"
                }
                else -> {
                    com.blankj.utilcode.util.TimeUtils.getChineseWeek(dateTimerLong)
                }
            }
            //日期
            val dateTxt = com.blankj.utilcode.util.TimeUtils.millis2String(dateTimerLong, dateFormat)
            dataList.add(
                TabItemBean(
                    weekDayTxt, dateTxt, dateTimerLong, dateTimerLong == currentTimeMillis
                )
            )
        }
        // Replaces the tab data without touching mTabSelectPosition, which stays as it was.
        weekDayAdapter.setNewInstance(dataList)
    }

    /**
     * One day tab: weekday label, MM-dd text, its epoch millis and whether it is highlighted.
     */
    data class TabItemBean(
        val weekday: String,
        val date: String,
        val timeLong: Long,
        var isSelect: Boolean = false
    )

    /**
     * Highlights at most one tab by keeping the isSelect flag on the items themselves.
     */
    class TabLayoutItemTechWeekDayAdapter :
        BaseQuickAdapter<TabItemBean, BaseViewHolder>(
            R.layout.view_choose_service_time_tab_layout_item_tech
        ) {

        /**
         * Clears the previous highlight, if any, before setting the new one, and redraws only
         * those two rows; the same position again does nothing.
         */
        fun setSelectPosition(position: Int) {
            val selectPosition = getSelectPosition()
            if (selectPosition == position) {
                ///相同不处理
                return
            }
            if (selectPosition != -1) {
                getItem(selectPosition).isSelect = false
                notifyItemChanged(selectPosition)
            }
            getItem(position).isSelect = true
            notifyItemChanged(position)
        }

        /**
         * A linear scan that returns the first selected index, or -1 when none is selected.
         */
        private fun getSelectPosition(): Int {
            for (index in 0 until data.size) {
                val item = getItem(index)
                if (item.isSelect) {
                    return index
                }
            }
            return -1
        }

        override fun convert(holder: BaseViewHolder, item: TabItemBean) {
            holder.setText(R.id.tv_view_choose_service_time_tab_layout_item_tech_weekday, item.weekday)
                .setText(R.id.tv_view_choose_service_time_tab_layout_item_tech_date, item.date)
            updateTabItemSelect(holder, item)
        }

        /**
         * A selected tab gets the red text colour and its underline; others get the default text
         * colour and no underline.
         */
        private fun updateTabItemSelect(holder: BaseViewHolder, item: TabItemBean) {
            val colorRes =
                if (item.isSelect) {
                    R.color.color_text_F14849
                } else {
                    R.color.color_text_333333
                }
            val weekDayView =
                holder.getView<AppCompatTextView>(R.id.tv_view_choose_service_time_tab_layout_item_tech_weekday)
            val dateView =
                holder.getView<AppCompatTextView>(R.id.tv_view_choose_service_time_tab_layout_item_tech_date)
            weekDayView.fastSetTextColor(colorRes)
            dateView.fastSetTextColor(colorRes)
            holder.setVisible(
                R.id.v_view_choose_service_time_tab_layout_item_tech_line,
                item.isSelect
            )
        }
    }

    /**
     * Needed so onLoginStateEvent is registered with EventBus.
     */
    override fun useEventBus(): Boolean = true

    /**
     * Any login state change reloads the slots for the current day on the next frame.
     */
    @Subscribe
    fun onLoginStateEvent(e: LoginStateEvent) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_time)?.post {
            mOnRefreshListener.onRefresh()
        }
    }
}
