/*
 * Shows a refusal screen for one order, whose number comes from the launching intent. After layout
 * it fetches the order's details through a second presenter, fills the summary views and caches
 * the customer's coordinates and address for map navigation. The submit button asks the main
 * presenter to refuse the order. On a 200 result the screen broadcasts an order-state event and
 * closes. A customer-service button offers to dial a phone number after the user confirms.
 */
package com.torlemex.technician.ui.activity.order

import android.os.Bundle

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.PhoneUtils
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.glideLoader
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.common.dialogs.ChooseMapDialogFragment
import com.torlemex.common.dialogs.CommonDialog
import com.torlemex.common.utils.UMUtils
import com.torlemex.common.utils.ValueUtil
import com.torlemex.common.view.AbelEditText
import com.torlemex.technician.R
import com.torlemex.technician.api.OrderDetailsBean
import com.torlemex.technician.bus.OrderUpdateStateEventSuccess
import com.torlemex.technician.mvp.contract.RefuseOrderContract
import com.torlemex.technician.mvp.presenter.RefuseOrderPresenter
import com.torlemex.technician.ui.activity.order.adapter.OrderDetailsAdapter
import com.torlemex.technician.ui.fragment.mvp.contrat.OrderDetailsContract
import com.torlemex.technician.ui.fragment.mvp.presenter.OrderDetailsPresenter

import org.greenrobot.eventbus.EventBus

@Route(path = "/technician/activity/refuse_order")
class RefuseOrderActivity : BaseMvpActivity<RefuseOrderContract.View, RefuseOrderPresenter>(), RefuseOrderContract.View, OrderDetailsContract.View {

    companion object {
        /**
         * 默认值为空字符串 ("")
         */
        const val parameter_order_no = "parameter_order_no"
    }

    /**
     * The base class does not manage this presenter. It is created with the main one, attached in
     * afterLayout, and detached and cleared in onDestroy.
     */
    private var mOrderDetailsPresenter: OrderDetailsPresenter? = null

    override fun afterLayoutRes(): Int {
        return R.layout.activity_refuse_order
    }

    override fun createPresenter(): RefuseOrderPresenter {
        // It is built here so afterLayout can attach it. While it is null, both the attach and the
        // details request are skipped by their ?. calls.
        mOrderDetailsPresenter = OrderDetailsPresenter()
        return RefuseOrderPresenter()
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setDarkMode(this)
    }

    override fun afterLayout() {
        super.afterLayout()
        mOrderDetailsPresenter?.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The reference is cleared so a late posted request finds null and does nothing.
        mOrderDetailsPresenter?.detachView()
        mOrderDetailsPresenter = null
    }

    override fun createLater() {

        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_refuse_order), "拒绝接单",
            ContextCompat.getColor(this, R.color.white), R.mipmap.iv_back_white, true, true
        )

        initEvent()

        // The request is posted to the root layout rather than called directly, so it runs after
        // the current pass. If the root is missing, no details request is made.
        findViewById<LinearLayoutCompat>(R.id.ll_refuse_order_root)?.post {
            mOrderDetailsPresenter?.httpGetOrderDetails()
        }
    }

    private fun initEvent() {

        findViewById<AppCompatTextView>(R.id.btn_refuse_order_submit).setOnClickListener {
            UMUtils.postUmCustomEvent(this, "Refuse")
            // The outcome comes back through onRemarkEmpty or onDisagreeOrderSuccess.
            mPresenter?.disagreeOrder()
        }

        findViewById<AppCompatTextView>(R.id.tv_refuse_order_distance).setOnClickListener {
            toMap()
        }

        findViewById<AppCompatImageView>(R.id.btn_refuse_order_customer_service).setOnClickListener {
            callPhone()
        }

    }

    private fun callPhone() {
        val phone = resources.getString(R.string.customer_service_phone)
        val hint = "是否拨打: $phone"
        CommonDialog.show(supportFragmentManager, object : CommonDialog.Companion.OnCommonDialogListener {
            override fun onClickLeft(dialog: CommonDialog) {
                dialog.dismiss()
            }

            // Only the right button dials. Either button closes the dialog.
            override fun onClickRight(dialog: CommonDialog) {
                PhoneUtils.dial(phone)
                dialog.dismiss()
            }

        }, hint, "取消", "拨打")
    }

    /**
     * -1 stands for no logged-in technician.
     */
    override fun getTechId(): Int = LoginResultHelp.getTech()?.techId ?: -1

    override fun getOrderNo(): String {
        // Missing extras or a missing key both give an empty string.
        return intent.extras?.getString(parameter_order_no, "") ?: ""
    }

    /**
     * These are filled from the details response for toMap. The values 0.0 and empty mean not yet
     * loaded.
     */
    private var _lat = 0.0
    private var _lon = 0.0
    private var _addressDetail = ""

    override fun onGetOrderDetailSuccess(detailsBean: OrderDetailsBean?) {
        // A null bean leaves the cache and the views untouched.
        detailsBean?.let {
            _lat = it.lat
            _lon = it.lon
            _addressDetail = it.addrDetail ?: ""
            httpUpdateUi(detailsBean)
        }
    }

    /**
     * This screen builds its own fields in httpUpdateUi, so the list form is ignored.
     */
    override fun onOrderDetailsUiDataList(dataList: MutableList<OrderDetailsAdapter.Bean>) {

    }

    override fun getRemark(): String {
        // The input is trimmed, so text made only of spaces counts as empty.
        return findViewById<AbelEditText>(R.id.et_refuse_order_reason).text.toString().trim()
    }

    override fun onRemarkEmpty(str: String) {
        showMsg(str)
    }

    private fun httpUpdateUi(detailsBean: OrderDetailsBean) {
        // Distance and price go through ValueUtil before they are shown, and the photo is loaded
        // from photoPath by glideLoader.
        val date =  "${detailsBean.serviceDate}  ${detailsBean.serviceTime}"
        val distance = "距您${ValueUtil.distance_m_to_km(detailsBean.distance)}km"
        val projectDes = "服务时长:${detailsBean.times}分钟"
        val projectPrice = "￥${ValueUtil.money_points_transition(detailsBean.price)}"
        val projectCount = "x${detailsBean.num}"
        findViewById<AppCompatTextView>(R.id.tv_refuse_order_date_time).text = date
        findViewById<AppCompatTextView>(R.id.tv_refuse_order_distance).text = distance
        findViewById<AppCompatTextView>(R.id.tv_refuse_order_project_des).text = projectDes
        findViewById<AppCompatTextView>(R.id.tv_refuse_order_project_name).text = detailsBean.projectName
        findViewById<AppCompatTextView>(R.id.tv_refuse_order_project_price).text = projectPrice
        findViewById<AppCompatTextView>(R.id.tv_refuse_order_project_count).text = projectCount
        findViewById<AppCompatImageView>(R.id.iv_refuse_order_project_photo).glideLoader(this, null, null, findViewById<AppCompatImageView>(R.id.iv_refuse_order_project_photo), detailsBean.photoPath)
    }

    override fun onDisagreeOrderSuccess(obj: Int?) {
        // Only a code of exactly 200 counts as success. A null or any other value does nothing
        // here and the screen stays open.
        if (obj != null && obj == 200) {
            showMsg("操作成功")
            // The event is posted before finish so that subscribers can refresh the order's state.
            EventBus.getDefault().post(OrderUpdateStateEventSuccess())
            finish()
        }
    }

    /**
     * 地图导航
     */
    private fun toMap() {
        // A coordinate of exactly 0.0 counts as missing, so the details must have loaded with a
        // nonzero position and an address.
        if (_lat == 0.0 || _lon == 0.0 || _addressDetail.isEmpty()) {
            showError("未获取到用户地址")
            return
        }
        // The arguments bundle is attached inside apply, before show, so the dialog can read the
        // destination keys when it is created.
        ChooseMapDialogFragment().apply {
            val bundle = Bundle()
            arguments = bundle
            bundle.putDouble("parameter_destination_latitude", _lat)//目的地
            bundle.putDouble("parameter_destination_longitude", _lon)//目的地
            bundle.putString("parameter_destination_name", _addressDetail)//目的地
        }.show(
            supportFragmentManager,
            ChooseMapDialogFragment::class.java.name
        )
    }
}
