/*
 * Lets the user pick an address on a map and returns it to the shared user selection. Every camera
 * stop converts the screen point under a centre space into a map coordinate and runs a nearby POI
 * search that fills the lower list and the city label. Map taps, keyword-result picks and geocoded
 * city choices only move the camera; the nearby search is started solely from
 * onCameraChangeFinish. A keyword search box swaps the nearby list for a city-limited result list
 * until an item, back or an empty result hides it. Tapping a nearby item saves it, posts
 * SwitchCitySuccess and finishes with RESULT_OK.
 */
package com.torlemex.technician.ui.activity.city

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Space
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeQuery
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.blankj.utilcode.util.LogUtils
import com.torlemex.baselib.ext.showToast
import com.torlemex.baselib.ui.BaseActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.common.event.SwitchCitySuccess
import com.torlemex.common.utils.UMUtils
import com.torlemex.common.utils.location.UserSelectLaLongInstance
import com.torlemex.common.view.SearchEditView
import com.torlemex.technician.R
import com.torlemex.technician.ui.activity.city.adapter.SwitchAddressAroundAdapter
import com.torlemex.technician.ui.activity.city.adapter.SwitchAddressKeywordAdapter
import com.torlemex.baselib.utils.StatusBarUtil
import org.greenrobot.eventbus.EventBus

@Route(path = "/technician/activity/switch_address_map")
class SwitchAddressActivity : BaseActivity() {

    /**
     * Zoom 17 is used at start and on every moveCamera call; 14 and 18 bound user zooming, so 17
     * always sits inside that range.
     */
    companion object {
        private const val map_zoom = 17f
        private const val map_min_zoom = 14f
        private const val map_max_zoom = 18f
    }

    private lateinit var mMapView: MapView
    private lateinit var mAMap: AMap
    /**
     * Screen position of the centre space, set by a runnable posted in afterLayout and null until
     * it runs; onCameraChangeFinish turns it into a map coordinate.
     */
    private var mCentrePoint: Point? = null //中心点坐标

    private lateinit var mKeywordAdapter: SwitchAddressKeywordAdapter
    private lateinit var mAroundAdapter: SwitchAddressAroundAdapter
    private lateinit var mGeocodeSearch: GeocodeSearch

    override fun afterLayoutRes(): Int {
        return R.layout.activity_switch_address
    }

    /**
     * initMapView reads the lateinit mMapView assigned in afterLayout, so it must follow
     * super.onCreate, where afterLayout has to have run already or the access throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initMapView(savedInstanceState)
    }

    /**
     * Back first closes the keyword results and restores the nearby list; only a back press with
     * that list hidden leaves the screen.
     */
    override fun onBackPressed() {
        val recyclerViewKeyword = findViewById<RecyclerView>(R.id.rv_switch_address_keyword)
        if (recyclerViewKeyword.visibility == View.VISIBLE) {
            setKeywordRecyclerViewVisibility(false)
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        mMapView.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        //在activity执行onResume时执行mMapView.onResume ()，重新绘制加载地图
        mMapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        //在activity执行onPause时执行mMapView.onPause ()，暂停地图的绘制
        mMapView.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，保存地图当前的状态
        mMapView.onSaveInstanceState(outState)
    }

    /**
     * White status bar in light mode, so the status icons are drawn dark on it.
     */
    override fun setStatusBarColor() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, android.R.color.white), 0)
        StatusBarUtil.setLightMode(this)
    }

    /**
     * Order matters: the map view and both adapters must exist before the listeners and visibility
     * calls below use them.
     */
    override fun afterLayout() {
        val toolbarNavigationView =
            findViewById<ToolbarNavigationView>(R.id.toolbar_switch_address)
        setToolbarNavigationTitle(
            toolbarNavigationView,
            "选择城市",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            bgColor = ContextCompat.getColor(this, android.R.color.white),
            bottomLineColor = ContextCompat.getColor(this, R.color.color_E1E1E1)
        )
        mMapView = findViewById(R.id.map_switch_address)
        findViewById<SearchEditView>(R.id.et_switch_address).setHint("查找小区/大厦/酒店等")
        initRecycler()
        initEvent()

        // post defers reading x and y until the space has been laid out, since its position is not
        // known yet at this point.
        findViewById<Space>(R.id.space_map_switch_address_map_centre).post {
            mCentrePoint = Point(
                findViewById<Space>(R.id.space_map_switch_address_map_centre).x.toInt(),
                findViewById<Space>(R.id.space_map_switch_address_map_centre).y.toInt()
            )
        }
        setKeywordRecyclerViewVisibility(false)

        // With no stored selection the label and its tag both become empty until the first nearby
        // search fills them.
        val userInfo = UserSelectLaLongInstance.createUserSelect()
        val cityName = userInfo?.cityName ?: ""
        setSwitchAddress(cityName)
        UMUtils.postUmCustomEvent(this, "Location")
    }

    private fun initRecycler() {
        mKeywordAdapter = SwitchAddressKeywordAdapter()
        findViewById<RecyclerView>(R.id.rv_switch_address_keyword).adapter = mKeywordAdapter
        // A keyword pick only moves the camera and reveals the nearby list again; the
        // camera-change listener then searches around the picked POI.
        mKeywordAdapter.setOnItemClickListener { _, _, position ->
            hideSoftKeyboard()
            val poiItem = mKeywordAdapter.getItem(position)
            moveCamera(poiItem.latLonPoint.latitude, poiItem.latLonPoint.longitude)
            setKeywordRecyclerViewVisibility(false)
        }

        mAroundAdapter = SwitchAddressAroundAdapter()
        findViewById<RecyclerView>(R.id.rv_switch_address_around).adapter = mAroundAdapter
        mAroundAdapter.setOnItemClickListener { _, _, position ->
            val poiItem = mAroundAdapter.getItem(position)
            System.out.println("title=" + poiItem.title)
            System.out.println("cityName=" + poiItem.cityName)
            System.out.println("latitude=" + poiItem.latLonPoint.latitude)
            System.out.println("longitude=" + poiItem.latLonPoint.longitude)
            System.out.println("adName=" + poiItem.adName)
            System.out.println("businessArea=" + poiItem.businessArea)
            System.out.println("direction=" + poiItem.direction)
            System.out.println("provinceName=" + poiItem.provinceName)

            // The stored selection is changed in place only when createUserSelect returns one;
            // otherwise the event and result are still sent with nothing saved.
            val userSelectInstance = UserSelectLaLongInstance.createUserSelect()
            userSelectInstance?.let { userSelect ->
                val cityAddress =
                    "${poiItem.provinceName ?: ""}${poiItem.cityName ?: ""}${poiItem.adName ?: ""}${poiItem.businessArea ?: ""}${poiItem.title ?: ""}"
                userSelect.cityName = poiItem.cityName
                userSelect.cityAddress = cityAddress
                userSelect.cityLatitude = poiItem.latLonPoint.latitude
                userSelect.cityLongitude = poiItem.latLonPoint.longitude
            }
            // Other screens learn of the change through this event, while the caller gets
            // RESULT_OK with no data Intent.
            EventBus.getDefault().post(SwitchCitySuccess())
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    private fun initEvent() {
        findViewById<AppCompatTextView>(R.id.tv_switch_address).setOnClickListener {
            jumpChooseCity()
        }
        // The listener returns true for every editor action, so actions other than search are
        // consumed too.
        findViewById<SearchEditView>(R.id.et_switch_address).editView.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The keyword list is shown before results arrive; mKeywordPoiSearchListener hides
                // it again if the search comes back empty.
                setKeywordRecyclerViewVisibility(true)
                // The label may show a shortened "xxx.." name, so the full name kept in its tag is searched.
                val cityName = (findViewById<AppCompatTextView>(R.id.tv_switch_address).tag as? String ?: "").trim()
                searchKeywordMap(findViewById<SearchEditView>(R.id.et_switch_address).getText(), cityName)
                hideSoftKeyboard()
            }
            true
        }
    }

    /**
     * 初始化地图
     */
    private fun initMapView(savedInstanceState: Bundle?) {
        // The hider detaches itself after its first layout pass, so one registration here is
        // enough.
        mMapView.viewTreeObserver.addOnGlobalLayoutListener(MapLogoHider(mMapView)) //隐藏地图Logo
        mMapView.map.moveCamera(CameraUpdateFactory.zoomTo(map_zoom))
        mMapView.onCreate(savedInstanceState) // 此方法必须调用
        initAMap(mMapView.map)
    }

    /**
     * 初始化AMap对象
     */
    @SuppressLint("MissingPermission")
    private fun initAMap(aMap: AMap) {
        mAMap = aMap
        mAMap.maxZoomLevel = map_max_zoom
        mAMap.minZoomLevel = map_min_zoom
        // The camera listener drives the nearby search, and the click listener recentres the map
        // on the tapped point.
        mAMap.setOnCameraChangeListener(mOnCameraChangeListener)
        mAMap.setOnMapClickListener(mOnMapClickListener)
        //设置缩放按钮
        mAMap.uiSettings.isZoomControlsEnabled = false
        //设置指南针
        mAMap.uiSettings.isCompassEnabled = false
        //设置比例尺
        mAMap.uiSettings.isScaleControlsEnabled = false
        // mGeocodeSearch is lateinit, so it must be set up here before a city chosen in
        // onActivityResult reaches locationCityName.
        setUpGeocodeSearch()

        val userSelectInstance = UserSelectLaLongInstance.createUserSelect()
        // Without a stored selection both coordinates fall back to 0.0, so the first camera move
        // and nearby search happen at latitude 0, longitude 0.
        val cityLatitude = userSelectInstance?.cityLatitude ?: 0.0
        val cityLongitude = userSelectInstance?.cityLongitude ?: 0.0
        LogUtils.e("la =$cityLatitude lo =$cityLongitude")
        //显示系统定位小蓝点
        val myLocationStyle = MyLocationStyle()
        myLocationStyle.myLocationType(0)
        // Transparent stroke and radius fill hide the accuracy circle drawn around the location
        // point.
        myLocationStyle.strokeColor(ContextCompat.getColor(this, android.R.color.transparent))
        myLocationStyle.radiusFillColor(ContextCompat.getColor(this, android.R.color.transparent))
        mAMap.myLocationStyle = myLocationStyle
        mAMap.uiSettings.isMyLocationButtonEnabled = true//显示默认的定位按钮
        //开启定位图层
        aMap.isMyLocationEnabled = true
        // The first move to the stored coordinates runs 200 ms after setup; its camera-change
        // callback starts the first nearby search.
        mMapView.postDelayed({
            moveCamera(cityLatitude, cityLongitude)
        }, 200)
    }

    /**
     * 设置关键字展示框
     */
    private fun setKeywordRecyclerViewVisibility(visibility: Boolean) {
        val recyclerViewKeyword = findViewById<RecyclerView>(R.id.rv_switch_address_keyword)
        val recyclerViewAround = findViewById<RecyclerView>(R.id.rv_switch_address_around)
        if (visibility) {
            recyclerViewKeyword.visibility = View.VISIBLE
            recyclerViewAround.visibility = View.GONE
        } else {
            recyclerViewKeyword.visibility = View.GONE
            recyclerViewAround.visibility = View.VISIBLE
        }
    }

    /**
     * Names longer than 4 characters become their first 3 plus "..": a 5-character name shows 3
     * characters and "..", while a 4-character name shows whole; the full name stays in the tag
     * for the keyword search.
     */
    private fun setSwitchAddress(cityName: String) {
        val displayString = if (cityName.length > 4) {
            "${cityName.substring(0, 3)}.."
        } else {
            cityName
        }
        findViewById<AppCompatTextView>(R.id.tv_switch_address).text = displayString
        findViewById<AppCompatTextView>(R.id.tv_switch_address).tag = cityName
    }

    private fun setUpGeocodeSearch() {
        mGeocodeSearch = GeocodeSearch(this)
        mGeocodeSearch.setOnGeocodeSearchListener(mOnGeocodeSearchListener)
    }

    /**
     * Always resets zoom to 17, so a tap or pick discards any zoom the user set; the search
     * follows from the camera-change callback, not from here.
     */
    private fun moveCamera(latitude: Double, longitude: Double) {
        val latLng = LatLng(latitude, longitude)
        mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, map_zoom))
    }

    /**
     * An empty name, as from a result Intent without the extra, only shows a toast. The empty
     * second argument leaves the geocode unrestricted by city, and onGeocodeSearched dismisses the
     * loading shown here.
     */
    private fun locationCityName(cityName: String) {
        if (cityName.isEmpty()) {
            showToast("城市名错误")
            return
        }
        // name表示地址，第二个参数表示查找城市，中文或者中文全拼，citycode、adcode
        val query = GeocodeQuery(cityName, "")
        mGeocodeSearch.getFromLocationNameAsyn(query)
        showHttpLoading()
    }

    /**
     * Only the first page of up to 100 results is requested, limited to the city taken from the
     * label's tag.
     */
    private fun searchKeywordMap(keyword: String, cityName: String) {
        // keyWord表示搜索字符串，
        // 第二个参数表示POI搜索类型，
        // 第三个参数表示POI搜索区域
        val query = PoiSearch.Query(keyword, "", cityName)
        query.pageSize = 100
        val poiSearch = PoiSearch(this, query)
        poiSearch.setOnPoiSearchListener(mKeywordPoiSearchListener)
        poiSearch.searchPOIAsyn()
        showHttpLoading()
    }

    /**
     * Searches POIs of any keyword and type within 10000 metres of the point, one page of up to
     * 500; each camera stop starts a new search and loading dialog.
     */
    private fun searchKeywordAround(latitude: Double, longitude: Double) {
        val poiQuery = PoiSearch.Query("", "")
        poiQuery.pageSize = 500
        val bound = PoiSearch.SearchBound(LatLonPoint(latitude, longitude), 10000)
        val poiSearch = PoiSearch(this@SwitchAddressActivity, poiQuery)
        poiSearch.bound = bound
        poiSearch.setOnPoiSearchListener(mAroundPoiSearchListener)
        poiSearch.searchPOIAsyn()
        showHttpLoading()
    }

    private fun hideSoftKeyboard() {
        findViewById<SearchEditView>(R.id.et_switch_address).hideSoftKeyboard()
    }

    /**
     * Only request code 1000 from jumpChooseCity with result code 1001 is handled; any other pair,
     * including a cancel, leaves the screen unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1000 -> {
                when (resultCode) {
                    1001 -> {
                        resultChooseCity(data)
                    }
                }
            }
        }
    }

    /**
     * A null Intent does nothing; a missing extra becomes an empty name, which clears the label
     * and makes locationCityName show its error toast.
     */
    private fun resultChooseCity(data: Intent?) {
        data?.let {
            val chooseCity = it.getStringExtra("result_choose_city") ?: ""
            setSwitchAddress(chooseCity)
            locationCityName(chooseCity)
        }
    }

    /**
     * Request code 1000 routes the chooser's result back through onActivityResult.
     */
    private fun jumpChooseCity() {
        ARouter.getInstance()
            .build("/technician/activity/choose_city")
            .navigation(this, 1000)
    }

    /**
     * Reverse geocoding is unused here. Only the first forward result moves the camera; a failed
     * code or empty list just dismisses the loading.
     */
    private val mOnGeocodeSearchListener = object : GeocodeSearch.OnGeocodeSearchListener {
        override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
        }

        override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {
            dismissHttpLoading()
            if (result != null && rCode == AMapException.CODE_AMAP_SUCCESS) {
                val address = result.geocodeAddressList.firstOrNull()
                address?.let {
                    moveCamera(it.latLonPoint.latitude, it.latLonPoint.longitude)
                }
            }
        }
    }

    private val mKeywordPoiSearchListener = object : PoiSearch.OnPoiSearchListener {
        override fun onPoiItemSearched(item: PoiItem?, rCode: Int) {
            dismissHttpLoading()
        }

        override fun onPoiSearched(result: PoiResult?, rCode: Int) {
            dismissHttpLoading()
            // Only a non-null but empty POI list hides the keyword list; a null result or null
            // list leaves it shown while the adapter receives null.
            if (result != null && result.pois != null && result.pois.isEmpty()) {
                setKeywordRecyclerViewVisibility(false)
            }
            mKeywordAdapter.setDiffNewData(result?.pois)
        }
    }

    private val mAroundPoiSearchListener = object : PoiSearch.OnPoiSearchListener {
        override fun onPoiItemSearched(item: PoiItem?, rCode: Int) {
            dismissHttpLoading()
        }

        override fun onPoiSearched(result: PoiResult?, rCode: Int) {
            dismissHttpLoading()
            mAroundAdapter.setDiffNewData(result?.pois)
            // The label follows the first nearby POI's city, or a placeholder when the search
            // fails or finds nothing; e.g. a first POI in city X sets label and tag to X, which
            // the next keyword search then uses.
            val cityName = result?.pois?.firstOrNull()?.cityName ?: "定位中.."
            setSwitchAddress(cityName)
        }
    }

    private val mOnCameraChangeListener = object : AMap.OnCameraChangeListener {
        override fun onCameraChange(cameraPosition: CameraPosition?) {
        }

        // Fires after each camera stop, from gestures or moveCamera, and maps the centre space's
        // screen point to the coordinate searched around.
        override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
            val projection = mMapView.map.projection
            val latLng = projection.fromScreenLocation(mCentrePoint)
            LogUtils.e("la =${latLng.latitude} lo =${latLng.longitude}")
            searchKeywordAround(latLng.latitude, latLng.longitude)
        }
    }

    private val mOnMapClickListener = object : AMap.OnMapClickListener {
        // Recentring on the tap reloads the nearby list through onCameraChangeFinish.
        override fun onMapClick(latLng: LatLng) {
            moveCamera(latLng.latitude, latLng.longitude)
        }
    }

}
