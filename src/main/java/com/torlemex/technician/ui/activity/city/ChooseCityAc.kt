/*
 * Shows a searchable city list for the user to pick from, with a grid of hot cities as its header,
 * a letter side bar and a current-city line filled by AMap location. createLater builds the views,
 * requests permissions, posts a click on the refresh button and asks the presenter for hot cities.
 * The full city list is requested only once the hot cities arrive; it is then sorted, kept in
 * mHttpDataList and shown. Every search edit filters a new list from mHttpDataList. Tapping a city
 * in either list returns its name through setResult and closes the screen.
 */
package com.torlemex.technician.ui.activity.city

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.blankj.utilcode.util.LogUtils
import com.torlemex.baselib.api.ChooseCityBean
import com.torlemex.baselib.api.CityListBean
import com.torlemex.baselib.api.HotCityBean
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.common.api.mvp.contract.CityContract
import com.torlemex.common.api.mvp.presenter.CityPresenter
import com.torlemex.common.decoration.GridLayoutItemDecoration2
import com.torlemex.common.utils.location.LocationUtil
import com.torlemex.common.view.SearchEditView
import com.torlemex.common.view.WaveSideBar
import com.torlemex.technician.R
import com.torlemex.technician.decoration.ChooseCityTitleItemDecoration
import com.torlemex.technician.ui.activity.city.adapter.ChooseCityAdapter
import com.torlemex.technician.ui.activity.city.adapter.ChooseCityHotAdapter
import com.torlemex.baselib.utils.StatusBarUtil
import com.permissionx.guolindev.PermissionX
import java.util.Collections
import java.util.Locale

/**
 * 选择城市
 */
@Route(path = "/technician/activity/choose_city")
class ChooseCityAc : BaseMvpActivity<CityContract.View, CityPresenter>(), CityContract.View {

    /**
     * result_code is the code finishResult passes to setResult, and result_choose_city is the
     * extra that carries the chosen city name.
     */
    companion object {
        const val request_code = 1000
        const val result_code = 1001

        //返回值Key
        const val result_choose_city = "result_choose_city"
    }

    private lateinit var mAdapter: ChooseCityAdapter

    private var mHotAdapter: ChooseCityHotAdapter? = null

    private var mHeadView: View? = null

    private lateinit var mEditView: SearchEditView

    /**
     * The RecyclerView and the side-bar listener share this manager, so a letter tap scrolls the
     * same list that is on screen.
     */
    private val mLinearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

    /**
     * This stays null until setUpMap runs after the permission check, and onDestroy sets it back
     * to null.
     */
    private var mLocationClient: AMapLocationClient? = null
    private var mLocationOption: AMapLocationClientOption? = null

    /**
     * The first access happens in initRecycler, which builds the decoration there.
     */
    private val mItemDecoration: ChooseCityTitleItemDecoration by lazy {
        ChooseCityTitleItemDecoration(this)
    }

    /**
     * 获取原始数据的列表
     */
    private val mHttpDataList: MutableList<ChooseCityBean> = mutableListOf()
    /**
     * This stays empty because the shown list is filled only by onGetChooseCityListSuccess.
     */
    override fun onGetCityListSuccess(cityList: MutableList<CityListBean>?) {

    }

    /**
     * The full-list request is issued only from here, so it always follows a successful hot-city
     * load.
     */
    override fun onGetHotCityListSuccess(cityList: MutableList<HotCityBean>?) {
        mHotAdapter?.setDiffNewData(cityList)
        mPresenter?.httpGetChooseCityList()
    }

    /**
     * A null list is ignored, so the previous data stays on screen. The list is sorted in place
     * first, so mHttpDataList, which every filter reads, is already in letter order.
     */
    override fun onGetChooseCityListSuccess(cityList: MutableList<ChooseCityBean>?) {
        if (cityList == null) return
        Collections.sort(cityList, mComparator)
        mHttpDataList.clear()
        mHttpDataList.addAll(cityList)
        refreshCityData(mHttpDataList)
    }

    /**
     * 创建Presenter对象用于操作服务器请求网络
     */
    override fun createPresenter(): CityPresenter = CityPresenter()

    override fun afterLayoutRes(): Int = R.layout.activity_choose_city

    override fun setStatusBarColor() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, android.R.color.white), 0)
        StatusBarUtil.setLightMode(this)
    }

    /**
     * initRecycler must run first because it creates mAdapter, which the side bar and the search
     * watcher use. setupDefault only posts the click, so location starts only if setUpMap has
     * created the client by the time the click runs.
     */
    override fun createLater() {
        findViewById<ToolbarNavigationView>(R.id.toolbar_choose_city).apply {
            setToolbarNavigationTitle(
                this, "选择城市", ContextCompat.getColor(this@ChooseCityAc, R.color.color_text_333333),
                R.mipmap.iv_back_black,
                bgColor = ContextCompat.getColor(this@ChooseCityAc, android.R.color.white),
                bottomLineColor = ContextCompat.getColor(this@ChooseCityAc, R.color.color_E1E1E1),
            )

        }
        initRecycler()
        initViews()
        initEvent()
        applyPermissions()
        setupDefault()
        mPresenter?.httpGetHotCityList()
    }

    /**
     * 初始化Recycler
     */
    private fun initRecycler() {
        // The header has to be added before setHeadItemCount reads headerLayout's child count.
        // With one header that count is 1, so the decoration skips the header row when it draws
        // letter titles.
        mAdapter = ChooseCityAdapter()
        createHeadView()
        mHeadView?.let { mAdapter.addHeaderView(it) }

        mItemDecoration.apply {
            setPaddingLeft(resources.getDimension(R.dimen.dp_25).toInt())
            setTitleBgColor(ContextCompat.getColor(this@ChooseCityAc, R.color.bg_app_color_F9F9F9))
            setTitleHeight(resources.getDimension(R.dimen.dp_30).toInt())
            setTitleColor(ContextCompat.getColor(this@ChooseCityAc, R.color.color_text_999999))
            setTitleSize(resources.getDimension(R.dimen.sp_12).toInt())
            setHeadItemCount(mAdapter.headerLayout?.childCount ?: 0)
        }
        findViewById<RecyclerView>(R.id.rv_choose_city).apply {
            layoutManager = mLinearLayoutManager
            addItemDecoration(mItemDecoration)
            adapter = mAdapter
        }
        mAdapter.setOnItemClickListener { _, _, position ->
            finishResult(mAdapter.getItem(position).name)
        }
    }

    /**
     * 初始化控件
     */
    private fun initViews() {
        findViewById<WaveSideBar>(R.id.wave_side_bar_choose_city).apply {
            setOnTouchLetterChangeListener(object : WaveSideBar.OnTouchLetterChangeListener {
                override fun onLetterChange(letter: String) {
                    // letter[0] needs a non-empty letter. A result of -1 means no city has that
                    // letter, so nothing scrolls; otherwise offset 0 puts that section at the top.
                    mAdapter.getPositionForSection(letter[0])
                        .apply {
                            if (this != -1) {
                                //点击字母索引，滑动到对应位置
                                mLinearLayoutManager.scrollToPositionWithOffset(this, 0)
                            }
                        }
                }
            })

        }
        mEditView = findViewById(R.id.choose_city_et_choose_city_search)
        mEditView.setHint(resources.getString(R.string.et_search_city_hint))
        // Each edit filters again from the full mHttpDataList, so deleting characters brings
        // hidden cities back.
        mEditView.editView.setOnTextWatcherListener(
            afterChanged = { filterData(mEditView.getText()) })
    }

    /**
     * 监听事件
     */
    private fun initEvent() {
        findViewById<AppCompatImageView>(R.id.btn_choose_city_current_city_refresh).apply {
            setOnClickListener {
                // mLocationClient is created only after the location permissions are granted. Before
                // that, or after a denial, this click does nothing.
                mLocationClient?.startLocation()
            }
        }
    }

    /**
     * 设置默认定位城市
     */
    private fun setupDefault() {
        // post defers the click until the current layout pass has finished, which gives the
        // permission callback a chance to create the client first.
        findViewById<AppCompatImageView>(R.id.btn_choose_city_current_city_refresh).apply {
            post {
                performClick()
            }
        }
    }

    /**
     * 创建RecyclerView的HeadView
     */
    @SuppressLint("InflateParams")
    private fun createHeadView() {
        mHeadView = LayoutInflater.from(this)
            .inflate(R.layout.view_choose_city_head, null, false)
        mHotAdapter = ChooseCityHotAdapter()
        mHeadView?.findViewById<RecyclerView>(R.id.rv_view_choose_city_head)?.apply {
            // Both the grid and its decoration use 4 columns. The decoration spacing comes from
            // the 5dp and 10dp dimensions.
            val gridManager = GridLayoutManager(this@ChooseCityAc, 4, RecyclerView.VERTICAL, false)
            val gridDecoration = GridLayoutItemDecoration2(4, RecyclerView.VERTICAL,
                resources.getDimension(R.dimen.dp_5).toInt(),
                resources.getDimension(R.dimen.dp_10).toInt())
            layoutManager = gridManager
            addItemDecoration(gridDecoration)
            // The grid sits inside a header of the outer list, so its own nested scrolling is
            // turned off.
            isNestedScrollingEnabled = false
            adapter = mHotAdapter
        }
        // The tapped item is marked as selected before the screen closes. An item with a null name
        // is only marked and does not close the screen.
        mHotAdapter?.setOnItemClickListener { _, _, position ->
            mHotAdapter?.setSelectPosition(position)
            mHotAdapter?.getItem(position)?.name
                ?.let { finishResult(it) }
        }
    }

    /**
     * 设置定位到的城市
     */
    internal fun setCurrentCity(cityStr: String = "") {
        findViewById<AppCompatTextView>(R.id.tv_choose_city_current_city).apply {
            text = cityStr
        }
    }

    /**
     * 根据输入的文本过滤列表
     */
    private fun filterData(filterStr: String?) {
        // A null filter counts as empty, so the whole list is shown.
        val fltStr = filterStr ?: ""
        val filterDateList: MutableList<ChooseCityBean> = mutableListOf()
        if (fltStr.isEmpty()) filterDateList.addAll(mHttpDataList)
        else {
            for (chooseBean in mHttpDataList) {
                val city = chooseBean.name
                // A missing letter counts as "#", the same fallback the comparator uses.
                val firstLetter = chooseBean.firstLetter ?: "#"
                // A city matches if its name contains the text or its first letter starts with the
                // text in any case. For example, typing "b" matches a city with first letter "B"
                // through the lowercase branch.
                if (city.indexOf(fltStr) != -1
                    || firstLetter.startsWith(fltStr)
                    || firstLetter.lowercase(Locale.getDefault())
                        .startsWith(fltStr)
                    || firstLetter.uppercase(Locale.getDefault())
                        .startsWith(fltStr)
                ) {
                    filterDateList.add(chooseBean)
                }
            }
        }
        refreshCityData(filterDateList)
    }

    /**
     * 刷新城市
     */
    private fun refreshCityData(list: MutableList<ChooseCityBean>) {
        mAdapter.setList(list)
    }

    /**
     * 返回结果给Activity上一界面
     */
    private fun finishResult(cityName: String) {
        // setResult must come before finish so the caller receives the name.
        Intent().apply {
            putExtra(result_choose_city, cityName)
            setResult(result_code, this)
            finish()
        }
    }

    /**
     * 设置地图定位
     */
    private fun setUpMap() {
        // If the AMapLocationClient constructor throws, mLocationClient is left as it was, and the
        // finally block configures it only when it is not null.
        try {
            //初始化定位参数
            mLocationOption = AMapLocationClientOption()
            //设置定位模式为Hight_Accuracy高精度模式。
            mLocationOption?.apply {
                locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                //设置是否返回地址信息
                isNeedAddress = true
                //设置是否只定位一次
                isOnceLocation = false
                //设置是否允许模拟位置
                isMockEnable = false
                //设置定位间隔,单位毫秒
                interval = 60000
            }
            mLocationClient = AMapLocationClient(this)

        } catch (e: SecurityException) {
            e.printStackTrace()
            LogUtils.eTag("UserMainActivity", e.toString())
        } finally {
            mLocationClient?.apply {
                //给定位客户端对象设置定位参数
                setLocationOption(mLocationOption)
                //设置定位监听
                setLocationListener(mAMapLocationListener)
            }
        }
    }

    /**
     * 定位结果回调
     */
    private val mAMapLocationListener =
        AMapLocationListener {
            // On success only the city text is updated, and the failure lambda does nothing.
            // Stopping afterwards means each refresh tap yields one result even though
            // isOnceLocation is false.
            LocationUtil.mapLocationListener(it, false,
                success = { city, _, _ ->
                    setCurrentCity(city)
                },
                { },
            )
            //停止定位
            mLocationClient?.stopLocation()
        }

    /**
     * 申请权限
     */
    private fun applyPermissions() {
        // Only the location and network permissions decide whether location starts; the storage
        // permissions may be denied.
        val pList = listOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        PermissionX.init(this)
            .permissions(pList)
            .explainReasonBeforeRequest()
            .request { allGranted, grantedList, deniedList ->
                if (allGranted || deniedList.all {
                        it == Manifest.permission.WRITE_EXTERNAL_STORAGE
                                || it == Manifest.permission.READ_EXTERNAL_STORAGE
                    }) setUpMap()
                else showMsg("定位失败，缺少定位权限")
            }
    }

    /**
     * Setting the field to null after destroying the client makes any later refresh tap or
     * listener call skip it.
     */
    override fun onDestroy() {
        mLocationClient?.onDestroy()
        mLocationClient = null
        super.onDestroy()
    }

    /**
     * 城市比较器：#排在最前，@排在最后，其余按字母排序
     */
    private class CityComparator : Comparator<ChooseCityBean> {
        /**
         * A null bean counts as "#", so it sorts to the front.
         */
        override fun compare(o1: ChooseCityBean?, o2: ChooseCityBean?): Int {
            val firstLetter = o1?.firstLetter ?: "#"
            val firstLetter1 = o2?.firstLetter ?: "#"
            return when {
                // The branch order sets the final order. For example, "#" against "@" gives -1,
                // "@" against "Z" gives 1, and "B" against "A" falls through to compareTo and
                // gives a positive value.
                firstLetter == firstLetter1 -> 0
                //o1为@或o2为#时，o1排在后面
                firstLetter == "@" || firstLetter1 == "#" -> 1
                //o1为#或o2为@时，o1排在前面
                firstLetter == "#" || firstLetter1 == "@" -> -1
                //按字母比较
                else -> firstLetter.compareTo(firstLetter1)
            }
        }
    }

    /**
     * The comparator is first created when the full city list arrives.
     */
    private val mComparator: CityComparator by lazy {
        CityComparator()
    }
}
