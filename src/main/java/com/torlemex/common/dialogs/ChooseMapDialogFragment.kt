/*
 * Lets the user pick one of the installed map apps and starts route navigation in it, from a start
 * point to a destination. Callers pass coordinates and names in the arguments Bundle under the
 * MapConfig keys, and setArguments copies them into fields, filling a missing start from the
 * user's current location. The height request builds the list of installed apps, loads it into the
 * adapter and sizes the dialog by row count, so it depends on afterLayout having created the
 * adapter first. Tapping a row launches that app's navigation and closes the dialog.
 */
package com.torlemex.common.dialogs

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.showToast
import com.torlemex.baselib.ui.BaseDialogFragment
import com.torlemex.common.R
import com.torlemex.common.utils.MapUtil
import com.torlemex.common.utils.UMUtils
import com.torlemex.common.utils.location.UserCurrentLaLongHelp

class ChooseMapDialogFragment : BaseDialogFragment() {

    private var mDestinationLongitude: Double = 0.0

    private var mDestinationLatitude: Double = 0.0

    private var mDestinationName: String = ""

    private var mStartDestinationLongitude: Double = 0.0

    private var mStartDestinationLatitude: Double = 0.0

    private var mStartDestinationName: String = ""

    private lateinit var mAdapter: RvAdapter

    /**
     * Holds the Bundle keys shared with callers, plus the type codes that tie each list row to one
     * map app in navigation.
     */
    object MapConfig {
        const val parameter_destination_longitude: String = "parameter_destination_longitude"
        const val parameter_destination_latitude: String = "parameter_destination_latitude"
        const val parameter_destination_name: String = "parameter_destination_name"

        const val parameter_start_destination_longitude: String = "parameter_start_destination_longitude"
        const val parameter_start_destination_latitude: String = "parameter_start_destination_latitude"
        const val parameter_start_destination_name: String = "parameter_start_destination_name"

        const val choose_map_amap = 1
        const val choose_map_baidu_map = 2
        const val choose_map_tencent_map = 3
    }

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)

        // With null args every field keeps its initial 0.0 or empty value. A missing destination
        // key reads as 0.0, while a missing start key falls back to the location from
        // UserCurrentLaLongHelp, read at the moment the arguments are set.
        args?.apply {
            mDestinationLongitude = getDouble(MapConfig.parameter_destination_longitude)
            mDestinationLatitude = getDouble(MapConfig.parameter_destination_latitude)
            mDestinationName = getString(MapConfig.parameter_destination_name, "")

            mStartDestinationLongitude = getDouble(
                MapConfig.parameter_start_destination_longitude, UserCurrentLaLongHelp.getLongitude()
            )

            mStartDestinationLatitude = getDouble(
                MapConfig.parameter_start_destination_latitude, UserCurrentLaLongHelp.getLatitude()
            )

            mStartDestinationName = getString(
                MapConfig.parameter_start_destination_name, UserCurrentLaLongHelp.getAddress()
            )
        }
    }

    override fun settingHeight(): Int {
        // This is not a pure getter: getViewHeight also fills the adapter and may dismiss the
        // dialog.
        return getViewHeight().toInt()
    }

    override fun afterLayoutRes(): Int {
        return R.layout.dialog_choose_map
    }

    override fun afterLayout(view: View) {
        // Posts the Navigation custom event through UMUtils each time the layout is set up, before
        // the list is built.
        UMUtils.postUmCustomEvent(context, "Navigation")

        initRecyclerView(view)

        this.view?.findViewById<AppCompatTextView>(R.id.tv_dialog_choose_map_cancel)?.setOnClickListener {
            dismiss()
        }
    }

    private fun initRecyclerView(view: View) {
        mAdapter = RvAdapter()
        view.findViewById<RecyclerView>(R.id.rv_dialog_choose_map).adapter = mAdapter
        // The clicked row's Bean carries its map type code, so the row position leads straight to
        // a navigation target.
        mAdapter.setOnItemClickListener { _, _, i ->
            run {
                mAdapter.getItem(i).apply {
                    navigation(chooseType)
                }
            }
        }
    }

    /**
     * Relies on mAdapter already being set by initRecyclerView; if this ran first, the lateinit
     * read would throw. Rows are added in a fixed order, one for each installed app.
     */
    private fun getViewHeight(): Float {
        // The fixed part of the dialog is dp_10 + dp_44 + three dp_20 dimensions.
        val topHeight =
            resources.getDimension(R.dimen.dp_10) + resources.getDimension(R.dimen.dp_44) + resources.getDimension(R.dimen.dp_20) + resources.getDimension(
                R.dimen.dp_20
            ) + resources.getDimension(R.dimen.dp_20)

        val dataList: MutableList<Bean> = mutableListOf()

        if (MapUtil.isGdMapInstalled()) {
            dataList.add(Bean(chooseType = MapConfig.choose_map_amap, label = "高德地图"))
        }

        if (MapUtil.isBaiduMapInstalled()) {
            dataList.add(Bean(chooseType = MapConfig.choose_map_baidu_map, label = "百度地图"))
        }

        if (MapUtil.isTencentMapInstalled()) {
            dataList.add(Bean(chooseType = MapConfig.choose_map_tencent_map, label = "腾讯地图"))
        }

        // With no map app installed, the user gets a toast and the dialog is dismissed, but the
        // method carries on and still returns a height for zero rows.
        if (dataList.isEmpty()) {
            showToast("您手机未安装地图App，无法使用该功能")
            dismiss()
        }

        mAdapter.setNewInstance(dataList)

        // Each row adds dp_50. For example, if the dimensions match their names, two installed
        // apps give 114dp + 2 × 50dp = 214dp, or 642px at density 3.
        return topHeight + dataList.size * resources.getDimension(R.dimen.dp_50)
    }

    private fun navigation(type: Int) {
        // Logs both endpoints at error level before launching, so the values each map app receives
        // can be checked.
        LogUtils.e(
            "startLat=$mStartDestinationLatitude " +
                    "startLon=$mStartDestinationLongitude " +
                    "startAddress=$mStartDestinationName " +
                    "endLat=$mDestinationLatitude " +
                    "endLon=$mDestinationLongitude " +
                    "endAddress=$mDestinationName "
        )

        // Each MapUtil call takes the start latitude, longitude and name, then the destination
        // latitude, longitude and name, with latitude before longitude. A type outside the three
        // codes launches nothing.
        when (type) {
            MapConfig.choose_map_amap -> {
                MapUtil.openGaoDeNavi(
                    context,
                    mStartDestinationLatitude,
                    mStartDestinationLongitude,
                    mStartDestinationName,
                    mDestinationLatitude,
                    mDestinationLongitude,
                    mDestinationName
                )
            }

            MapConfig.choose_map_baidu_map -> {
                MapUtil.openBaiDuNavi(
                    context,
                    mStartDestinationLatitude,
                    mStartDestinationLongitude,
                    mStartDestinationName,
                    mDestinationLatitude,
                    mDestinationLongitude,
                    mDestinationName
                )
            }

            MapConfig.choose_map_tencent_map -> {
                MapUtil.openTencentMap(
                    context,
                    mStartDestinationLatitude,
                    mStartDestinationLongitude,
                    mStartDestinationName,
                    mDestinationLatitude,
                    mDestinationLongitude,
                    mDestinationName
                )
            }

        }

        // Closes the dialog after any choice, whether or not an app was launched.
        dismiss()
    }

    private class RvAdapter :
        BaseQuickAdapter<Bean, BaseViewHolder>(layoutResId = R.layout.list_item_choose_map) {

        override fun convert(holder: BaseViewHolder, item: Bean) {

            // The divider is hidden on the first row, so lines appear only between rows.
            holder.setVisible(
                R.id.line_list_item_choose_map,
                holder.layoutPosition != 0,
            )

            holder.setText(R.id.tv_list_item_choose_map, item.label)
        }
    }

    /**
     * Describes one list row: chooseType is one of the MapConfig map codes, and label is the text
     * shown.
     */
    private data class Bean(val chooseType: Int, val label: String)
}
