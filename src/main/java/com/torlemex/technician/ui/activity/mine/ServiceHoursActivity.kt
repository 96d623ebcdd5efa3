/*
 * Lets a technician view and save weekly service hours: a set of weekdays plus start and end times
 * picked in half-hour steps. On start, GetTechInfoPresenter loads the current settings, which fill
 * the two time labels and rebuild the seven-day list. The View getters then supply weeks, times
 * and tech id as strings built from that screen state. The confirm button either saves (update if
 * weekdays were loaded, otherwise add) or, in choose mode, hands the selection back to the caller
 * as an activity result. A second presenter shares this activity as its view; it is created in
 * createPresenter, attached in afterLayout and released in onDestroy.
 */
package com.torlemex.technician.ui.activity.mine

import android.content.Intent
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.fastSetTextColor
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.common.decoration.CMMainLinearItemDecoration
import com.torlemex.common.setupDefault
import com.torlemex.technician.R
import com.torlemex.technician.api.TechInfoBean
import com.torlemex.technician.api.TechMineFragmentBean
import com.torlemex.technician.mvp.contract.GetTechInfoContract
import com.torlemex.technician.mvp.contract.ServiceHoursContract
import com.torlemex.technician.mvp.presenter.GetTechInfoPresenter
import com.torlemex.technician.mvp.presenter.ServiceHoursPresenter
import com.torlemex.baselib.utils.StatusBarUtil

@Route(path = "/technician/activity/service_hours")
class ServiceHoursActivity:  BaseMvpActivity<ServiceHoursContract.View, ServiceHoursPresenter>(), ServiceHoursContract.View, GetTechInfoContract.View {

    companion object {
        /**
         * Tell showTimePicker which list pair, title and label to use; any other value shows an
         * empty title and no lists.
         */
        private const val choose_time_type_start = 1
        private const val choose_time_type_end = 2
    }

    /**
     * Launching with parameter_type equal to parameter_type_choose changes the title and makes
     * confirm return the selection instead of saving it.
     */
    object Config {
        const val parameter_type = "parameter_type"
        const val parameter_type_choose = "parameter_type_choose"
        const val result_data_weeks = "result_data_weeks" // 当选择时返回选中的星期
        const val result_data_start_time = "result_data_start_time" // 当选择时返回选中的开始时间
        const val result_data_end_time = "result_data_end_time" // 当选择时返回选中的结束时间
        const val result_code = 1001
    }

    private var mGetTechInfoPresenter: GetTechInfoPresenter? = null
    private val mAdapter: WeekAdapter by lazy {
        WeekAdapter()
    }
    /**
     * Comma-separated weekday indices as loaded from the server. Taps in the list do not change
     * it, so it reflects what was loaded, not what is selected now.
     */
    private var mSelectWeeks = ""

    /**
     * Holds 24 zero-padded hours, "00" to "23".
     */
    private val startHourList : List<String> by lazy {
        mutableListOf<String>().apply {
            for (index in 0..23) {
                add(if (index.toString().length == 1) "0${index}" else index.toString())
            }
        }
    }
    /**
     * One minute list per hour, each holding "00" and "30", so the picker's first index points
     * into both lists.
     */
    private val startMinuteList : List<List<String>> by lazy {
        mutableListOf<List<String>>().apply {
            for (index in 0 until startHourList.size) {
                add(mutableListOf<String>().apply {
                    add("00")
                    add("30")
                })
            }
        }
    }

    /**
     * Holds 25 entries, "00" to "24", so an end time can reach midnight as 24:00.
     */
    private val endHourList : List<String> by lazy {
        mutableListOf<String>().apply {
            for (index in 0..24) { // 这里结束时间增加一个小时
                add(if (index.toString().length == 1) "0${index}" else index.toString())
            }
        }
    }
    /**
     * Hour "00" drops "00" and hour "24" drops "30", so the end picker ranges from 00:30 to 24:00
     * and can never produce 00:00 or 24:30.
     */
    private val endMinuteList : List<List<String>> by lazy {
        mutableListOf<List<String>>().apply {
            for (index in 0 until endHourList.size) {
                add(mutableListOf<String>().apply {
                    if (index != 0) {
                        add("00")
                    }
                    if (index != endHourList.size - 1) {
                        add("30")
                    }
                })
            }
        }
    }


    /**
     * Builds the second presenter here so it exists before afterLayout attaches it.
     */
    override fun createPresenter(): ServiceHoursPresenter {
        mGetTechInfoPresenter = GetTechInfoPresenter()
        return ServiceHoursPresenter()
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.color_F9F9F9), 0)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_service_hours
    }

    override fun afterLayout() {
        super.afterLayout()
        // Attached after the base layout step so its callbacks reach a view with its layout in
        // place.
        mGetTechInfoPresenter?.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches and drops the reference so the activity is no longer held by that presenter.
        mGetTechInfoPresenter?.detachView()
        mGetTechInfoPresenter = null
    }

    override fun createLater() {
        val parameterType = intent.extras?.getString(Config.parameter_type) ?: ""
        val title = if (parameterType == Config.parameter_type_choose) {
            "选择服务时间"
        } else {
            "服务时间"
        }
        setToolbarNavigationTitle(
            toolbarView = findViewById(R.id.toolbar_business_hours),
            title = title,
            titleColor = ContextCompat.getColor(this, R.color.color_text_333333),
            backResId = R.mipmap.iv_back_black,
            bgColor = ContextCompat.getColor(this, R.color.bg_app_color_F9F9F9),
            bottomLineColor = ContextCompat.getColor(this, R.color.color_E1E1E1)
        )
        initRecycler()
        initEvent()

        // 请求顾问信息
        findViewById<ToolbarNavigationView>(R.id.toolbar_business_hours).post() {
            mGetTechInfoPresenter?.httpGetTechInfo()
        }
    }

    /**
     * A null bean leaves both labels empty and every weekday unselected.
     */
    override fun onGetTechInfoSuccess(bean: TechInfoBean?) {
        // 设置界面信息
        mSelectWeeks = bean?.weeks ?: ""
        findViewById<AppCompatTextView>(R.id.tv_business_hours_start_time).setText(bean?.startTime ?: "")
        findViewById<AppCompatTextView>(R.id.tv_business_hours_end_time).setText(bean?.endTime ?: "")
        // Until this runs the adapter holds no items, so getWeeks returns an empty string.
        setupDefaultAdapter()
    }

    override fun getTechId(): Int {
        // Gives -1 when no technician is logged in.
        return LoginResultHelp.getTech()?.techId ?: -1
    }

    override fun getWeeks(): String {
        // Joins the selected weekNumbers in list order with commas and no trailing comma; for
        // example, selecting items 1 and 3 gives "1,3".
        val selectList = mAdapter.getSelectBeanList()
        val stringBuilder = StringBuilder()
        for (bean in selectList) {
            if (bean.isSelect) {
                if (stringBuilder.isNotEmpty()) {
                    stringBuilder.append(",")
                }
                stringBuilder.append(bean.weekNumber.toString())
            }
        }
        return stringBuilder.toString()
    }

    override fun getStartTime(): String {
        // Returns whatever the label shows, either the server's value or a picker value in HH:mm
        // form.
        return findViewById<AppCompatTextView>(R.id.tv_business_hours_start_time).text.toString().trim()
    }

    override fun getEndTime(): String {
        return findViewById<AppCompatTextView>(R.id.tv_business_hours_end_time).text.toString().trim()
    }

    override fun warn(msg: String) {
        showMsg(msg)
    }

    /**
     * Both save callbacks show a message and close the screen.
     */
    override fun onAddBusinessHoursSuccess() {
        showMsg("服务时间添加成功")
        finish()
    }

    override fun onUpdateBusinessHoursSuccess() {
        showMsg("服务时间更新成功")
        finish()
    }

    private fun initRecycler() {
        // Lays the weekdays out in a horizontal row with 10dp spacing.
        val itemDecoration = CMMainLinearItemDecoration(resources.getDimension(R.dimen.dp_10).toInt())
        findViewById<RecyclerView>(R.id.rv_service_hours).adapter = mAdapter
        findViewById<RecyclerView>(R.id.rv_service_hours).addItemDecoration(itemDecoration)
        findViewById<RecyclerView>(R.id.rv_service_hours).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
    }

    private fun initEvent() {
        findViewById<AppCompatTextView>(R.id.btn_business_hours_confirm).setOnClickListener {
            // The mode is read again from the launching intent each time confirm is clicked.
            val parameterType = intent.extras?.getString(Config.parameter_type) ?: ""
            if (parameterType != Config.parameter_type_choose) {
                // The choice between update and add depends on whether weekdays were loaded, not
                // on what is selected now.
                if (mSelectWeeks.isNotEmpty()) {
                    // 已设置过星期则更新，否则添加
                    mPresenter?.httpUpdateBusinessHours()
                    println("修改")
                } else {
                    mPresenter?.httpAddBusinessHours()
                    println("添加")
                }
            } else {
                chooseResultIntent()
            }
        }

        // 点击开始时间
        findViewById<ConstraintLayout>(R.id.btn_business_hours_start_choose_time).setOnClickListener {
            this.showTimePicker(choose_time_type_start)
        }
        // 点击结束时间
        findViewById<ConstraintLayout>(R.id.btn_business_hours_end_choose_time).setOnClickListener {
            this.showTimePicker(choose_time_type_end)
        }
    }

    /**
     * 初始化适配器数据
     */
    private fun setupDefaultAdapter() {
        // Any entry that is not an integer makes toInt throw a NumberFormatException inside the
        // any check below.
        val selectSources: List<String> = if (mSelectWeeks.isEmpty()) listOf() else mSelectWeeks.split(",")
        val defaultSources: MutableList<WeekBean> = mutableListOf()
        // 拿到本地字符串资源数组
        val stringArrays = resources.getStringArray(R.array.chinese_weeks)
        // 循环初始化
        for (index in 0..6) {
            // Labels come from the first seven entries of chinese_weeks, and the index becomes
            // weekNumber; for example, "0,2" marks items 0 and 2 as selected.
            defaultSources.add(WeekBean(stringArrays[index], index, isSelect = selectSources.any { it.toInt() == index }))
        }
        // Replaces any previous items, so repeated loads do not stack up.
        mAdapter.setNewInstance(defaultSources)
    }

    /**
     * 显示时间选择框
     */
    private fun showTimePicker(choose_time_type: Int) {
        val title = when (choose_time_type) {
            choose_time_type_start -> {
                "请选择开始时间"
            }
            choose_time_type_end -> {
                "请选择结束时间"
            }
            else -> {
                ""
            }
        }
        // options1 indexes the hour list and options2 indexes that hour's minute list; for
        // example, end options (24, 0) give "24:00" and (0, 0) give "00:30".
        val optionsPickerView = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, options3, v ->
            if (choose_time_type == choose_time_type_start) {
                val time = startHourList[options1] + ":" + startMinuteList[options1][options2]
                findViewById<AppCompatTextView>(R.id.tv_business_hours_start_time).text = time
            } else if (choose_time_type == choose_time_type_end) {
                val time = endHourList[options1] + ":" + endMinuteList[options1][options2]
                findViewById<AppCompatTextView>(R.id.tv_business_hours_end_time).text = time
            }
        })
            .setupDefault()
            .setDecorView(findViewById<RelativeLayout>(R.id.rl_business_hours_root))
            .build<Any>()
        optionsPickerView.setTitleText(title)
        if (choose_time_type == choose_time_type_start) {
            optionsPickerView.setPicker(startHourList, startMinuteList)
            // Always opens at the middle hour, 24/2 = 12, so the start picker shows 12:00 whatever
            // the label holds.
            optionsPickerView.setSelectOptions(startHourList.size / 2, 0)
        } else if (choose_time_type == choose_time_type_end) {
            optionsPickerView.setPicker(endHourList, endMinuteList)
            // 25/2 = 12 also lands on hour "12", whose list begins with "00", so the picker opens
            // at 12:00.
            optionsPickerView.setSelectOptions(endHourList.size / 2, 0)
        }
        optionsPickerView.show(true)
    }

    /**
     * 选择之后结果处理
     */
    private fun chooseResultIntent() {
        // Carries the same weeks and time strings that the save path would send.
        val intent = Intent()
        intent.putExtra(Config.result_data_weeks, getWeeks()) // 星期
        intent.putExtra(Config.result_data_start_time, getStartTime()) // 开始时间
        intent.putExtra(Config.result_data_end_time, getEndTime()) // 结束时间
        // The result code is Config.result_code (1001), so the caller must check for that value.
        setResult(Config.result_code, intent)
        finish()
    }

    /**
     * Left empty; this view takes no action on that response.
     */
    override fun onGetTechMineFragmentSuccess(bean: TechMineFragmentBean?) {

    }

    /**
     * weekNumber is the 0–6 index into chinese_weeks that ends up in the weeks string; isSelect is
     * mutable so the adapter can toggle it in place.
     */
    private data class WeekBean(
        val label: String,  // 文本
        val weekNumber: Int,    // 表示星期几
        var isSelect: Boolean = false   // 是否选中
    )

    // 星期列表适配器
    private class WeekAdapter : BaseQuickAdapter<WeekBean, BaseViewHolder>(R.layout.view_flow_layout_business_hours_week) {

        init {
            // Flips the item's flag in place and redraws only that row.
            this.setOnItemClickListener { adapter, view, position  ->
                getItem(position).isSelect = !getItem(position).isSelect
                notifyItemChanged(position)
            }
        }

        /**
         * Returns the selected items in display order.
         */
        public fun getSelectBeanList() : List<WeekBean> {
            val selectList = mutableListOf<WeekBean>()
            for (bean in data) {
                if (bean.isSelect) {
                    selectList.add(bean)
                }
            }
            return selectList
        }

        override fun convert(holder: BaseViewHolder, item: WeekBean) {
            // The item layout's root must be an AppCompatTextView, or this cast throws.
            val tv = holder.itemView as AppCompatTextView
            tv.text = item.label
            updateFlowLayoutItemViewSelect(tv, item)
        }

        private fun updateFlowLayoutItemViewSelect(tv: AppCompatTextView, item: WeekBean) {
            // Both branches set a background, so a recycled view never keeps the look of the other
            // state.
            val selectTextColor = if (item.isSelect) android.R.color.white else R.color.color_text_999999 // 选中字体白色非选中999999
            if (item.isSelect) {
                tv.setBackgroundColor(ContextCompat.getColor(context, R.color.color_F14849))
            } else {
                tv.setBackgroundResource(R.drawable.bg_dot5dp_stroke_979797)
            }
            tv.fastSetTextColor(selectTextColor)
        }
    }

}
