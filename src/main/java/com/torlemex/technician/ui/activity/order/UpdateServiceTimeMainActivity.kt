/*
 * Lets a technician choose a new day and half-hour slot for an order and returns that choice to
 * the calling screen. On creation it builds seven date tabs starting today and sets up a
 * four-column slot grid. It then asks the TimePresenter for slots, and each tab selection changes
 * mDay and requests the slots again. Tapping a free slot stores mDay and mPeriods and highlights
 * that cell; the confirm button sends both back with result code 222. The
 * UpdateServiceTimeContract view methods give out the order number, date and time, and that
 * presenter's success callback also finishes with 222.
 */
package com.torlemex.technician.ui.activity.order

import android.annotation.SuppressLint
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.fastSetTextColor
import com.torlemex.baselib.ext.showToast
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.baselib.utils.TimeUtils
import com.torlemex.common.decoration.ItemDetectorGridHV
import com.torlemex.technician.R
import com.torlemex.technician.adapter.UpdateTimeGridAdapter
import com.torlemex.technician.api.TechServiceTimeBean
import com.torlemex.technician.mvp.contract.TimeContract
import com.torlemex.technician.mvp.contract.UpdateServiceTimeContract
import com.torlemex.technician.mvp.presenter.TimePresenter
import com.torlemex.technician.mvp.presenter.UpdateServiceTimePresenter
import com.google.android.material.tabs.TabLayout
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * 技师端修改预约时间
 */
@Route(path = "/technician/activity/update_service_time")
class UpdateServiceTimeMainActivity
    : BaseMvpActivity<UpdateServiceTimeContract.View, UpdateServiceTimePresenter>()
    , UpdateServiceTimeContract.View
    , TimeContract.View {
    
    // Created in initRecycler only if it is still null, and fed by onGetTechServiceTimeSuccess.
    private var mAdapter: UpdateTimeGridAdapter? = null
    // 服役时间状态（0：闲置  1：指定 2：预约）
    private var mState = 0
    private lateinit var mTabLayout: TabLayout
    // Created next to the main presenter in createPresenter, attached at the end of createLater,
    // then detached and set to null in onDestroy.
    var mTimePresenter: TimePresenter? = null
    // Date in "yyyy-MM-dd" form: today after updateTabLayoutItem, then replaced by the selected
    // tab or tapped slot; both presenters read it through getDay and getServiceDate.
    internal var mDay = ""
    private var mTime = ""
    
    private var mOrderNo = ""
    private var mPeriods = "" // 选中时间格的时段
    
    private val dateFormat = SimpleDateFormat("MM-dd", Locale.getDefault())
    internal val mTabItemBeans = mutableListOf<TabItemBean>()
    // The confirm button does nothing while this is still -1.
    internal var mTabSelectPosition = -1 // 用户点击选择的tab item选项
    
    override fun createPresenter(): UpdateServiceTimePresenter {
        mTimePresenter = TimePresenter()
        return UpdateServiceTimePresenter()
    }
    
    override fun afterLayoutRes(): Int {
        return R.layout.activity_update_service_time_main
    }
    
    override fun createLater() {
        setToolbarNavigationTitle(
                findViewById<ToolbarNavigationView>(R.id.toolbar_choose_service_time),
                "修改预约时间",
                ContextCompat.getColor(this, R.color.white),
                R.mipmap.iv_back_white,
                bgColor = ContextCompat.getColor(this, R.color.color_F14849)
        )
        
        initTabLayout()
        
        initRecycler()
        
        initEvent()
        
        setupDefault()
        
        // Attaching comes after the tabs are built, so the view already has a day to report.
        mTimePresenter?.attachView(this)
        mTimePresenter?.getTechServiceTime()
    }
    
    // -1 when no technician is logged in.
    override fun getTechId(): Int {
        return LoginResultHelp.getTech()?.techId ?: -1
    }

    override fun getDay(): String = mDay
    override fun getPeriods(): String = ""
    override fun getState(): Int = -1

    override fun onGetTechServiceTimeSuccess(list: ArrayList<TechServiceTimeBean>?) {
        val items = ArrayList<TechServiceTimeBean>()
        // A null list gives an empty item list, so the grid is cleared instead of keeping the
        // previous day's slots.
        list.let {
            for (bean in it ?: arrayListOf()) {
                // Parses day and period together; for period "09:30", end is 30 minutes later and
                // formats as "10:00".
                val stringToDateTimer = TimeUtils.getStringToDateTimer("${bean.day} ${bean.period}", "yyyy-MM-dd HH:mm")
                val end = stringToDateTimer + (1000 * 60 * 30)
                val stringEnd = TimeUtils.getDateTimerToString(end, "HH:mm")
                // The first flag starts false, meaning unselected; the second is true once the
                // slot's start time has passed. A null orderNo becomes an empty string.
                val item = TechServiceTimeBean(
                        false,
                        System.currentTimeMillis() - stringToDateTimer > 0,
                        bean.day, bean.orderNo ?: "", bean.period, stringEnd, bean.state, bean.week
                )
                items.add(item)
            }
        }
        // Diffs the new items against the current grid data.
        mAdapter?.setDiffNewData(items)
    }
    
    private fun initTabLayout() {
        mTabLayout = findViewById(R.id.tab_layout_choose_service_time)
        mTabLayout.addOnTabSelectedListener(mOnTabSelectedListener)
    }
    
    private fun initRecycler() {
        if (mAdapter == null) {
            mAdapter = UpdateTimeGridAdapter()
        }
        
        mAdapter?.let { it.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val item = mAdapter?.getItem(position)
                // Slots in the past and slots in state 2 (booked) can't be picked.
                if (item == null || item.isBeforeNow || item.state == 2) return
                // A free slot (state 0) sets mState to 1; any other allowed state sets it to 0.
                if (item.state == 0) mState = 1 else mState = 0
                mDay = item.day
                mPeriods = item.period
                if (!item.isBeforeNow) {
                    // Clears every other flag so that only one cell is selected; getSelectBean
                    // later reads this flag on confirm.
                    mAdapter?.data?.forEach { it.isSelect = false }
                    mAdapter?.data?.get(position)?.isSelect = true
                    mAdapter?.notifyDataSetChanged()
                }
            }
        }) }
        
        findViewById<RecyclerView>(R.id.rv_choose_service_time).let {
            // Column count matches the four-span GridLayoutManager, with dp_5 spacing in both
            // directions.
            val hv = ItemDetectorGridHV(4, false)
            hv.setHVSpace(it.resources.getDimension(R.dimen.dp_5).toInt(), it.resources.getDimension(R.dimen.dp_5).toInt())
            val layoutManager = GridLayoutManager(it.context, 4, RecyclerView.VERTICAL,false)
            it.addItemDecoration(hv)
            it.layoutManager = layoutManager
            it.adapter = mAdapter
        }
    }
    
    private fun setupDefault() {
        updateTabLayoutItem()
    }
    
    private fun initEvent() {
        findViewById<AppCompatTextView>(R.id.btn_choose_service_time_affirm).setOnClickListener {
            if (mTabSelectPosition == -1) return@setOnClickListener
            // A tab can be selected while no cell is selected, so the toast covers that case.
            val selectItem = mAdapter?.getSelectBean()
            if (selectItem == null) {
                showToast("未选择服务时间")
            } else {
                val intent = Intent()
                intent.putExtra(result_data_day, mDay)
                intent.putExtra(result_data_time, mPeriods)
                // Returns the chosen date and period under the companion keys.
                setResult(222, intent)
                finish()
            }
        }
    }
    
    private fun updateTabLayoutItem() {
        // 默认当天对应的
        mTabLayout.removeAllTabs()
        mTabItemBeans.clear()
        
        val currentTimeMillis = System.currentTimeMillis()
        // Same instant tomorrow, used only to tell which tab gets the "明天" label.
        val millis = currentTimeMillis + TimeUnit.DAYS.toMillis(1)
        // The fallback day until a tab selection overwrites it.
        mDay = TimeUtils.getDateTimerToString(currentTimeMillis, "yyyy-MM-dd")
        
        // Seven tabs from today to six days ahead: index 0 is labelled "今天", index 1 equals millis
        // and is labelled "明天", and the rest get the Chinese weekday with an "MM-dd" date.
        for (i in 0 .. 6) {
            val curTime = currentTimeMillis + TimeUnit.DAYS.toMillis(i.toLong())
            val weekday = if (curTime == currentTimeMillis) "今天" else if (curTime == millis) "明天" else com.blankj.utilcode.util.TimeUtils.getChineseWeek(curTime)
            val date = com.blankj.utilcode.util.TimeUtils.millis2String(curTime, dateFormat)
            mTabItemBeans.add(TabItemBean(weekday, date, curTime))
        }

        // When TabLayout receives its first tab it selects it, so onTabSelected fires here for
        // index 0.
        mTabItemBeans.forEach { item ->
            mTabLayout.addTab(getTabItem(mTabLayout, item.weekday, item.date))
        }
    }
    
    // timeLong keeps the tab's instant so the selected day can be formatted again later.
    internal data class TabItemBean(val weekday: String, val date: String, val timeLong: Long)
    
    @SuppressLint("InflateParams")
    private fun getTabItem(tabLayout: TabLayout, weekday: String, date: String): TabLayout.Tab {
        val tab = tabLayout.newTab() // 父TabLayout的newTab，一般必须跟TabLayout进行绑定
        val inflate = LayoutInflater
                .from(this)
                .inflate(R.layout.view_choose_service_time_tab_layout_item_tech, null, false)
        val tvWeekday = inflate.findViewById<AppCompatTextView>(R.id.tv_view_choose_service_time_tab_layout_item_tech_weekday)
        val tvDate = inflate.findViewById<AppCompatTextView>(R.id.tv_view_choose_service_time_tab_layout_item_tech_date)
        tvWeekday.text = weekday
        tvDate.text = date
        /**
         * Every tab starts in the unselected style; the listener switches it once a tab is chosen.
         */
        updateTabItemSelect(inflate, false)
        tab.customView = inflate
        return tab
    }
    
    // Selected tabs get white text and a visible line; unselected tabs use the pale colour, and
    // INVISIBLE keeps the line's space so the layout doesn't shift.
    internal fun updateTabItemSelect(itemView: View, isSelect: Boolean) {
        val resId = if (isSelect) R.color.picture_color_white else R.color.color_FFB2B2
        val tvWeekday = itemView.findViewById<AppCompatTextView>(R.id.tv_view_choose_service_time_tab_layout_item_tech_weekday)
        val tvDate = itemView.findViewById<AppCompatTextView>(R.id.tv_view_choose_service_time_tab_layout_item_tech_date)
        val vDateIcon = itemView.findViewById<View>(R.id.v_view_choose_service_time_tab_layout_item_tech_line)
        tvWeekday.fastSetTextColor(resId)
        tvDate.fastSetTextColor(resId)
        vDateIcon.visibility = if (isSelect) View.VISIBLE else View.INVISIBLE
    }
    
    // Lazy, so it is created when initTabLayout first registers it.
    private val mOnTabSelectedListener by lazy {
        object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView?.let {
                    updateTabItemSelect(it, false)
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.customView?.let {
                    updateTabItemSelect(it, true)
                    mTabSelectPosition = tab.position
                    // Turns the tab's stored instant back into "yyyy-MM-dd" and reloads the slots
                    // for that day.
                    mDay = mTabItemBeans[tab.position].timeLong.let { time -> TimeUtils.getDateTimerToString(time, "yyyy-MM-dd") }
                    mTimePresenter?.getTechServiceTime()
                }
            }
        }
    }

    // Finishing after an order update returns code 222 with no extras, unlike the confirm button.
    override fun onUpdateOrderServiceTimeSuccess(obj: Int?) {
        showMsg("修改成功")
        setResult(222)
        finish()
    }

    override fun onUpdateTechServiceTimeSuccess(code: Int?) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching stops late responses from calling back into a destroyed activity.
        mTimePresenter?.detachView()
        mTimePresenter = null
    }

    override fun getOrderNo(): String = mOrderNo
    override fun getServiceDate(): String = mDay
    override fun getServiceTime(): String = mTime

    companion object {
        /**
         * Intent extra keys the caller uses to read the chosen date and period.
         */
        const val result_data_day = "result_data_day"
        const val result_data_time = "result_data_time"
    }
}
