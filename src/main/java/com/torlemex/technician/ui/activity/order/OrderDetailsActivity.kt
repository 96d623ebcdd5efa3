/*
 * Shows one technician order: it loads the order whose number comes from the launch extras, fills
 * a list adapter from presenter data, and rebuilds a bottom action bar whose labels, visibility
 * and click handlers are all chosen from the order state (0 to 11) and from the state of the last
 * add-on sub-order. Order actions go through OrderOperationPresenter, and each success posts
 * OrderUpdateStateEventSuccess, which this activity also subscribes to, so the details are fetched
 * again and the bar is redrawn. Starting or finishing service is gated by onGetBiometricState:
 * fingerprint state 1 opens a device biometric prompt, and anything else goes to camera and
 * storage permissions, an AliYun token request and RPVerify liveness. checkServiceType carries
 * which of the two actions is pending across these callbacks. In state 1 a CountDownTimer runs
 * until five minutes after payment, and it is cancelled when the state changes or the activity is
 * destroyed.
 */
package com.torlemex.technician.ui.activity.order

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.security.realidentity.RPEventListener
import com.alibaba.security.realidentity.RPResult
import com.alibaba.security.realidentity.RPVerify
import com.torlemex.baselib.api.AliYunAuthTokenBean
import com.torlemex.baselib.ext.showToast
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.baselib.utils.FastClickUtil
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.baselib.utils.TimeUtils
import com.torlemex.common.api.mvp.contract.AliYunAuthContract
import com.torlemex.common.api.mvp.presenter.AliYunAuthPresenter
import com.torlemex.common.dialogs.ChooseMapDialogFragment
import com.torlemex.common.dialogs.CommonDialog
import com.torlemex.common.utils.BiometricUtils
import com.torlemex.common.utils.UMUtils
import com.torlemex.im.IMHelp
import com.torlemex.im.api.NimUIKit
import com.torlemex.technician.R
import com.torlemex.technician.api.BiometricBean
import com.torlemex.technician.api.OrderDetailsBean
import com.torlemex.technician.bus.OrderUpdateStateEventSuccess
import com.torlemex.technician.dialog.CallEncryptionPhoneDialogFragment
import com.torlemex.technician.ui.activity.mine.mvp.contract.BiometricContract
import com.torlemex.technician.ui.activity.mine.mvp.presenter.BiometricPresenter
import com.torlemex.technician.ui.activity.order.adapter.OrderDetailsAdapter
import com.torlemex.technician.ui.fragment.mvp.contrat.OrderDetailsContract
import com.torlemex.technician.ui.fragment.mvp.contrat.OrderOperationContract
import com.torlemex.technician.ui.fragment.mvp.presenter.OrderDetailsPresenter
import com.torlemex.technician.ui.fragment.mvp.presenter.OrderOperationPresenter
import com.draggable.library.extension.ImageViewerHelper
import com.permissionx.guolindev.PermissionX

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**=====================================================
 *
 *订单详情
 *===================================================== */
@Route(path = "/technician/activity/order_details")
class OrderDetailsActivity: BaseMvpActivity<OrderDetailsContract.View, OrderDetailsPresenter>(),
    OrderDetailsContract.View, AliYunAuthContract.View, OrderOperationContract.View,
    BiometricContract.View, OrderReceivingTimeListener {
    /**
     * Lets the contract interfaces reach this activity as their view and context.
     */
    override val activity get() = this
    /**
     * These three presenters sit beside the base-class mPresenter. They are built in
     * createPresenter, attached in afterLayout and detached and nulled in onDestroy, so every use
     * goes through ?. and does nothing once the activity is gone.
     */
    var mAliYunAuthPresenter: AliYunAuthPresenter?=null
    var mBiometricPresenter: BiometricPresenter? = null //生物上传状态
    var mOrderOperationPresenter: OrderOperationPresenter?=null
    /**
     * Holds at most one running accept-order countdown. startOrderReceivingTime cancels the old
     * one before replacing it, so two timers never tick together.
     */
    private var mOrderReceivingTDT: CountDownTimer? = null
    /**
     * Latest order from onGetOrderDetailSuccess. It is null until the first load arrives, and the
     * click handlers that wrap their work in orderDetailsBean?.apply do nothing while it is null.
     */
    private var orderDetailsBean: OrderDetailsBean?=null
    /**
     * Returned to the biometric presenter through getFingerprintState and getPeopleFaceState. -1
     * is their starting value.
     */
    var _fingerprintState: Int = -1
    var _peopleFaceState: Int = -1
    /**
     * Copied from the order on each refresh, with "" when the order has none, and handed to the
     * presenter through getRefundNo.
     */
    private var _refundNo: String = ""
    /**
     * Unit ladder in milliseconds: 1,000 per second, 60,000 per minute, 3,600,000 per hour and
     * 86,400,000 per day. These values are used by the countdown and by the time-until-service
     * text.
     */
    val countDownInterval: Long = 1000 //1s
    val mMinuteTimeUnit=countDownInterval*60  //60s,1m
    val mHotTimeUnit=mMinuteTimeUnit*60  //60m,1h
    val mDayTimeUnit=mHotTimeUnit*24  //24h,1d
    /**
     * Created on first access, which happens when initRecycler attaches it to the RecyclerView.
     */
    private val mAdapter: OrderDetailsAdapter by lazy { OrderDetailsAdapterFactory() }

    /**
     * 1 means the pending verified action is starting service and 2 means finishing it. Both
     * onGetBiometricState and onSynchronousAliYunAuthDataSuccess branch on this value, and any
     * other value makes them do nothing.
     */
    var checkServiceType: Int =1  //默认是开始服务

    override fun afterLayoutRes(): Int=R.layout.activity_order_details

    override fun useEventBus(): Boolean =true
    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0,null)
        StatusBarUtil.setDarkMode(this)
    }

    /**
     * Only the base presenter is returned. The other three are created here so that afterLayout
     * has instances to attach.
     */
    override fun createPresenter(): OrderDetailsPresenter {
        mOrderOperationPresenter= OrderOperationPresenter()
        mAliYunAuthPresenter= AliYunAuthPresenter()
        mBiometricPresenter = BiometricPresenter()
        return OrderDetailsPresenter()
    }

    /**
     * Cancelling the timer here stops onTick or onFinish callbacks from reaching a destroyed
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        mOrderOperationPresenter?.detachView()
        mOrderOperationPresenter=null
        mAliYunAuthPresenter?.detachView()
        mAliYunAuthPresenter=null
        mBiometricPresenter?.detachView()
        mBiometricPresenter = null
        mOrderReceivingTDT?.cancel()
        mOrderReceivingTDT = null
    }

    /**
     * attachView only succeeds if createPresenter has already run. Otherwise the ?. calls skip the
     * attach and later presenter calls are silently dropped.
     */
    override fun afterLayout() {
        super.afterLayout()
        mOrderOperationPresenter?.attachView(this)
        mAliYunAuthPresenter?.attachView(this)
        mBiometricPresenter?.attachView(this)
    }
    /**
     * An order number missing from the extras ends the screen at once, because every request and
     * route below depends on it.
     */
    override fun createLater() {
        if (getOrderNo().isEmpty()) {
            showError("订单号错误")
            finish()
            return
        }

        setToolbarNavigationTitle(
            findViewById(R.id.toolbar_order_details),
            "订单详情",
            ContextCompat.getColor(this, R.color.white),
            R.mipmap.iv_back_white,
            true,
            true
        )
        initRecycler()
        initEvent()

        // Posting to the root view delays the first fetch until after the current layout pass,
        // once the recycler and the bottom bar exist.
        findViewById<ConstraintLayout>(R.id.cl_order_details_root).post {
            mPresenter?.httpGetOrderDetails()
        }

    }

    /**
     * Falls back to "" when the intent, its extras or the key is missing. createLater treats that
     * "" as fatal.
     */
    override fun getOrderNo(): String {
        return intent?.extras?.getString(parameter_order_no,"")?:""
    }

    override fun getRefundNo(): String {
        return _refundNo
    }

    /**
     * Only the bottom bar is rebuilt here. The list rows arrive separately through
     * onOrderDetailsUiDataList.
     */
    override fun onGetOrderDetailSuccess(detailsBean: OrderDetailsBean?) {
        orderDetailsBean = detailsBean
        httpSetupDataBottomUi()

    }

    /**
     * setList replaces the whole list, so each refetch redraws all rows from scratch.
     */
    override fun onOrderDetailsUiDataList(dataList: MutableList<OrderDetailsAdapter.Bean>) {
        mAdapter.setList(dataList)
    }

    /**
     * The event is received by onUpdateOrderStateEvent in this same activity, which refetches the
     * order. Confirming, starting, finishing, refunding and cancelling an add-on therefore all end
     * in a fresh bottom bar.
     */
    override fun onConfirmOrderSuccess() {
        EventBus.getDefault().post(OrderUpdateStateEventSuccess())
    }

    override fun onOrderStartSuccess() {
        EventBus.getDefault().post(OrderUpdateStateEventSuccess())
    }

    override fun onOrderAccomplishSuccess() {
        EventBus.getDefault().post(OrderUpdateStateEventSuccess())
    }

    /**
     * isAgree is ignored here, so both agreeing and refusing a refund trigger the same refresh.
     */
    override fun onOrderRefundSuccess(isAgree: Boolean) {
        EventBus.getDefault().post(OrderUpdateStateEventSuccess())
    }

    override fun onPoliceOrderSuccess() {
        showMsg("报警成功")
    }

    override fun onCancelOrderPlusSuccess() {
        EventBus.getDefault().post(OrderUpdateStateEventSuccess())
    }

    /**
     * An empty number shows nothing, and the call dialog is opened only for a non-empty one.
     */
    override fun onGetSecretPhoneSuccess(secretPhone: String) {
        if (secretPhone.isNotEmpty()){
            CallEncryptionPhoneDialogFragment.show(supportFragmentManager,secretPhone)
        }
    }

    /**
     * A null bean or a missing token both become "" and stop with an error. Otherwise RPVerify
     * starts liveness verification with the bean handed to the listener.
     */
    override fun onGetAliYunAuthTokenSuccess(bean: AliYunAuthTokenBean?) {
        val mVerifyToken =bean?.verifyToken?:""
        if (mVerifyToken.isEmpty()){
            showError("认证token获取失败")
            return
        }
        //开始认证
        RPVerify.start(this, mVerifyToken, AliYunAuthEventListener(this, bean))

    }

    /**
     * Reached after liveness data is synced. It passes no certificationType, so the default of -1
     * is sent, unlike the biometric path, which sends 1.
     */
    override fun onSynchronousAliYunAuthDataSuccess() {
        findViewById<ConstraintLayout>(R.id.cl_order_details_root)?.post {
            when(checkServiceType){
                1->{
                    httpOrderServiceStart()
                }
                2->{
                    httpOrderServiceAccomplish()
                }
            }
        }
    }

    /**
     * Read by the biometric presenter when it builds its request.
     */
    override fun getFingerprintState(): Int {
        return _fingerprintState
    }

    override fun getPeopleFaceState(): Int {
        return _peopleFaceState
    }

    /**
     * A null result does nothing. When fingerprintState is 1 the device prompt for the pending
     * action opens. Any other value skips the prompt and goes straight to AliYun liveness.
     */
    override fun onGetBiometricState(data: BiometricBean?) {
        data?.apply {
            if (fingerprintState == 1) {
                when(checkServiceType){
                    1->{
                        showServiceStartBiometricDialog()
                    }
                    2->{
                        showServiceFinishBiometricDialog()
                    }
                }
            } else {
                applyAliYunPermissions()
            }
        }
    }

    override fun onUpdateBiometricStateSuccess() {
    }

    /**
     * Wires the adapter's callbacks. Navigation reuses toMap, and refund-reason image taps open a
     * viewer at the tapped position within the list.
     */
    private fun initRecycler() {
        findViewById<RecyclerView>(R.id.rv_order_details)?.apply {
            layoutManager = LinearLayoutManager(this@OrderDetailsActivity, RecyclerView.VERTICAL, false)
            adapter = mAdapter
        }
        mAdapter.setOnOrderDetailsAdapterListener(object : OrderDetailsAdapter.OnOrderDetailsAdapterListener{
            override fun onNavigation() {
                toMap()
            }

            override fun onCopyOrderNumber() {
                // Does nothing before the order has loaded. A null orderNo copies an empty string
                // under the label "orderNoCopy".
                orderDetailsBean?.apply {
                    (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("orderNoCopy",orderNo?:""))
                    showMsg("订单号已复制")
                }
            }

        })
        // The dataList and position come from the adapter, so the viewer opens on the tapped image
        // and can page through the rest of that list.
        mAdapter.setOnClickRefundReasonImageListener(object :OrderDetailsAdapter.OnClickRefundReasonImageListener{
            override fun onClick(dataList: MutableList<String>, data: String, position: Int) {
                ImageViewerHelper.showImages(this@OrderDetailsActivity,dataList,position,false)
            }

        })
    }

    /**
     * These three handlers do not depend on order state and are set once. The state-dependent
     * buttons are rewired on every refresh in httpSetupDataBottomUi.
     */
    private fun initEvent() {
        // The state-3 payment reminder dialog also triggers this button through performClick, so
        // both routes open the same chat.
        findViewById<LinearLayoutCompat>(R.id.btn_order_details_bottom_operation_contact_users).setOnClickListener {
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            orderDetailsBean?.apply {
                jumpP2pIm(memberRealPhone)
            }
        }
        findViewById<AppCompatTextView>(R.id.btn_order_details_bottom_operation_call_police)
            ?.setOnClickListener {
                if (FastClickUtil.isFastClick()) return@setOnClickListener
                clickCallPolice()
            }

        // setBtnRightText returns the view, which allows chaining. If it returned null, the ?.
        // would skip setting the listener.
        findViewById<ToolbarNavigationView>(R.id.toolbar_order_details)
            ?.setBtnRightText("联系客服")
            ?.setBtnRightClickListener {
                if (FastClickUtil.isFastClick()) return@setBtnRightClickListener
                jumpCustomerServiceStaff()
            }
    }

    /**
     * Runs after every successful fetch and rewrites the whole bar. Each button's text, listener
     * and visibility is recomputed, so nothing from the previous state survives.
     */
    private fun httpSetupDataBottomUi() {
        orderDetailsBean?.apply {
            _refundNo=this.refundNo?:""
            // lastSubOrderState null is mapped to -1, which matches neither 0 nor 1. An order with
            // no add-on therefore gets the "加钟加价" label and the apply-add-on handler.
            setBottomOperationVisibility(this.state)
            setCallPoliceBtnVisibility(this.state)
            setCenterString(this.state, this.lastSubOrderState?:-1)
            setCenterClickListener(this.state, this.lastSubOrderState?:-1)
            setCenterBtnVisibility(this.state)
            setRightString(this.state)
            setRightClickListener(this.state, this.lastSubOrderState?:-1)
            setRightBtnVisibility(this.state)

            //更新服务状态、服务时间
            findViewById<AppCompatTextView>(R.id.order_status_tv).setText(getStatusString(this.state))
            // Only state 1 shows a live countdown. Every other state stops any running timer
            // first, so its ticks cannot overwrite the static text written next.
            if (this.state==1){
                startOrderReceivingTime()
            }else{
                mOrderReceivingTDT?.cancel()
                mOrderReceivingTDT = null
                findViewById<AppCompatTextView>(R.id.time_tv).setText(getTimeString(orderDetailsBean))
            }
        }

    }

    /**
     * The bar shows for states 1, 2, 3, 4, 5 and 9. In states 4 and 5 the center and right buttons
     * are hidden, which leaves only the contact-user button.
     */
    private fun setBottomOperationVisibility(status: Int?) {
        findViewById<ConstraintLayout>(R.id.cl_order_details_bottom_operation)
            ?.visibility = when (status){
                1,2,3,4,5,9->{
                    View.VISIBLE
                }
                else->{
                    View.GONE
                }
            }
    }

    /**
     * The police button appears only while service is in progress (state 3).
     */
    private fun setCallPoliceBtnVisibility(status: Int?) {
        findViewById<AppCompatTextView>(R.id.btn_order_details_bottom_operation_call_police)
            ?.visibility = when (status) {
            3->{
                View.VISIBLE
            }
            else->{
                View.GONE
            }
        }
    }

    /**
     * In state 3 the label depends on the last add-on: 0 or 1 (awaiting agreement or payment,
     * going by the dialogs in setRightClickListener) offers cancelling it, and any other value
     * offers a new one.
     */
    private fun setCenterString(status: Int?, lastSubOrderState: Int) {
        findViewById<AppCompatTextView>(R.id.btn_order_details_bottom_operation_center)
            ?.text = when (status) {
            1->{
                "拒绝接单"
            }
            2->{
                "导航上门"
            }
            3->{
                if (lastSubOrderState==0||lastSubOrderState==1){
                    "取消加价"
                }else
                "加钟加价"
            }
            9->{
                "联系用户"
            } else->""
        }
    }

    /**
     * The labels line up with setRightClickListener: 1 confirms, 2 starts, 3 finishes and 9 agrees
     * to a refund.
     */
    private fun setRightString(status: Int?) {
        findViewById<AppCompatTextView>(R.id.btn_order_details_bottom_operation_right)
            .text = when (status) {
            1->{
                "确认接单"
            }
            2->{
                "开始服务"
            }
            3->{
                "服务完成"
            }
            9->{
                "同意退款"
            } else->""
        }
    }

    /**
     * The center button shows only in states 1 to 3.
     */
    private fun setCenterBtnVisibility(status: Int?) {
        findViewById<AppCompatTextView>(R.id.btn_order_details_bottom_operation_center)
            .visibility = when (status) {
            1,2,3->{
                View.VISIBLE
            }
            else->{
                View.GONE
            }
        }
    }

    /**
     * The right button shows in states 1, 2, 3 and 9. Any other state hides it and clears its
     * listener.
     */
    private fun setRightBtnVisibility(status: Int?) {
        findViewById<AppCompatTextView>(R.id.btn_order_details_bottom_operation_right)
            .visibility = when (status) {
            1,2,3,9->{
                View.VISIBLE
            }
            else->{
                View.GONE
            }
        }
    }

    /**
     * Returns a listener chosen per state, or null, which clears any old handler. A stale action
     * from an earlier state can therefore never fire after a refresh.
     */
    private fun setCenterClickListener(status: Int?, lastSubOrderState: Int) {
        findViewById<AppCompatTextView>(R.id.btn_order_details_bottom_operation_center)?.setOnClickListener(
            when (status) {
                1->{ //拒绝接单
                    View.OnClickListener {
                        if (FastClickUtil.isFastClick()){
                            return@OnClickListener
                        }
                        jumpRefuseOrder()
                    }
                }
                2->{ //导航上门
                    View.OnClickListener {
                        if (FastClickUtil.isFastClick()) return@OnClickListener
                        toMap()
                    }
                }
                // Same 0-or-1 split as setCenterString, so the label and the action always agree.
                3->{
                    if (lastSubOrderState==0||lastSubOrderState==1){ //取消加钟加价
                        View.OnClickListener {
                            if (FastClickUtil.isFastClick()) return@OnClickListener
                            //打开弹窗
                            showCancelOrderPlusDialog()
                        }
                    }else{ //加钟加价
                        View.OnClickListener {
                            if (FastClickUtil.isFastClick()){
                                return@OnClickListener
                            }
                            //下单
                            jumpApplyPlusOrder()
                        }
                    }
                }
                9->{ //联系用户
                    View.OnClickListener {
                        if (FastClickUtil.isFastClick()) return@OnClickListener
                        orderDetailsBean?.apply {
                            jumpP2pIm(memberRealPhone)
                        }
                    }
                }
                else->null
            }
        )
    }

    /**
     * States 2 and 3 route through the biometric listeners. In state 3 that happens only when the
     * last add-on is neither 0 nor 1; for 0 or 1, finishing is blocked behind a reminder dialog.
     */
    private fun setRightClickListener(status: Int?, lastSubOrderState: Int) {
        findViewById<AppCompatTextView>(R.id.btn_order_details_bottom_operation_right)?.setOnClickListener(
            when (status) {
                1-> RightConfirmClickListener(this) //确认接单
                // checkServiceType is set before the biometric request, because both the
                // biometric result and the liveness sync read it to choose between start and
                // finish.
                2-> FirstBiometricClickListener(this) //开始服务
                // For example, lastSubOrderState 1 shows the "用户尚未支付" dialog instead of finishing.
                // A value of -1, meaning no add-on, goes to the finish flow.
                3->{
                    when(lastSubOrderState){
                        0->{
                            View.OnClickListener {
                                if (FastClickUtil.isFastClick()){
                                    return@OnClickListener
                                }
                                //打开支付未同意弹窗
                                showOrderAccomplishOrderPlusDialog("用户尚未同意")
                            }
                        }
                        1->{
                            View.OnClickListener {
                                if (FastClickUtil.isFastClick()) return@OnClickListener
                                //打开支付未完成弹窗
                                showOrderAccomplishOrderPlusDialog("用户尚未支付")
                            }
                        }
                        else-> SecondBiometricClickListener(this) //服务完成
                    }
                }
                9->{
                    View.OnClickListener {
                        if (FastClickUtil.isFastClick()) return@OnClickListener
                        //同意退款
                        showAgreeRefundDialog()
                    }
                }
                else->null
            }
        )
    }


    /**
     * Builds the time line for each state except 1, which the countdown fills. Server times are
     * seconds and are multiplied by 1000 before formatting. States 9 and those over 11 give "".
     */
    private fun getTimeString(orderDetailsBean: OrderDetailsBean?): String {
        return when (orderDetailsBean?.state) {
            0->{
               "待支付"
            }
            2->{
                getOrderStartService()
            }
            3->{
                "服务时间已开始"
            }
            // A missing or empty finishTime becomes 0 and is formatted as the epoch start.
            4,5,6,7->{
                "结束时间：${TimeUtils.getDateTimerToString(getFinishTimeValue()*1000, "MM-dd HH:mm")}"
            }
            8,11->{
                "拒绝时间：${TimeUtils.getDateTimerToString(getDisagreeTimeValue()*1000, "MM-dd HH:mm")}"
            }
            10->{
                "退款时间：${TimeUtils.getDateTimerToString(getRefundTimeValue()*1000,"MM-dd HH:mm")}"
            }
            else->""
        }
    }

    /**
     * Null or "" gives 0. Any other string is parsed with toLong, which throws
     * NumberFormatException for non-numeric text. The two functions below follow the same rule.
     */
    private fun getFinishTimeValue(): Long {
        return orderDetailsBean?.finishTime?.let { if (it.isEmpty()){
            0L
        }else it.toLong() }?:0L
    }
    //退款时间
    private fun getRefundTimeValue(): Long {
        return orderDetailsBean?.refundTime?.let { if (it.isEmpty()){
            0L
        }else it.toLong() }?:0L
    }
    //拒单时间
    private fun getDisagreeTimeValue(): Long {
        return orderDetailsBean?.disagreeTime?.let { if (it.isEmpty()){
            0L
        }else it.toLong() }?:0L
    }
    //接单开始5分钟倒计时
    private fun startOrderReceivingTime() {
        // Example: payTime "1700000000" seconds gives 1,700,000,000,000 ms. Adding 300,000 ms
        // gives the deadline, and the timer runs for deadline minus now at 1-second ticks.
        val currentTimeMillis = System.currentTimeMillis()
        val payTime = orderDetailsBean?.payTime?:""
        // An empty payTime gives 0, so the deadline falls at 300,000 ms after the epoch and the
        // else branch is always taken.
        val itemmCreateTime =if (payTime.isEmpty()) 0L else payTime.toLong()*countDownInterval  //支付时间
        val mEndTime =itemmCreateTime+(mMinuteTimeUnit*5)
        // The current time and payment time are passed to the timer along with the remaining span,
        // for use in its ticks.
        if (currentTimeMillis <mEndTime){  //未超过5分钟
            mOrderReceivingTDT?.cancel()
            mOrderReceivingTDT = null
            mOrderReceivingTDT = OrderReceivingCountDownTimer(this, itemmCreateTime, currentTimeMillis, mEndTime - currentTimeMillis, countDownInterval)
            mOrderReceivingTDT?.start()
        }else{
            //超过5分钟，需要重新请求数据
            findViewById<ConstraintLayout>(R.id.cl_order_details_root)?.post(OrderReceivingTimeRunnable(this))
        }
    }

    /**
     * Returns "已开始服务" once the scheduled time has passed. Otherwise the remainder is split by the
     * unit ladder and only the two largest units are shown.
     */
    private fun getOrderStartService(): String {
        val currentTimeMillis = System.currentTimeMillis()
        // Joins date and time with a space to match the "yyyy-MM-dd HH:mm" pattern passed to the
        // parser.
        val serviceTime = "${orderDetailsBean?.serviceDate} ${orderDetailsBean?.serviceTime}"
        val stringToDateTimer = TimeUtils.getStringToDateTimer(serviceTime,"yyyy-MM-dd HH:mm")  //开始上门服务时间
        if (currentTimeMillis<stringToDateTimer){
            val mTime=stringToDateTimer-currentTimeMillis
            // Example: 90,061,000 ms left gives 1 day, then 3,661,000 ms gives 1 hour, then 61,000
            // ms gives 1 minute and 1 second. The result is "还剩1天1小时开始服务".
            val mDay = mTime / mDayTimeUnit //天
            val mHot = (mTime-(mDay*mDayTimeUnit))/ mHotTimeUnit  //小时
            val mMinute = (mTime-(mDay*mDayTimeUnit)-(mHot* mHotTimeUnit))/mMinuteTimeUnit //分钟
            val mSecond = (mTime-(mDay*mDayTimeUnit)-(mHot* mHotTimeUnit)-(mMinute* mMinuteTimeUnit))/countDownInterval //秒
            // Under a day the text shows hours and minutes, and under an hour it shows minutes and
            // seconds.
            return if (mDay>0){
                "还剩${mDay}天${mHot}小时开始服务"
            }else if (mHot>0){
                "还剩${mHot}小时${mMinute}分钟开始服务"
            } else{
                "还剩${mMinute}分钟${mSecond}秒开始服务"
            }
        }
        return "已开始服务"
    }

    /**========================================================================
     *
     * 开始服务、完成服务
     *
     *========================================================================*/
    private fun httpOrderServiceStart(certificationType: Int=-1) {
        UMUtils.postUmCustomEvent(this,"Start")
        mOrderOperationPresenter?.httpOrderStart(certificationType)
    }

    /**
     * certificationType 1 marks the biometric path, and -1 (the default) is used after liveness.
     * Both analytics calls fire before the request, so they count attempts rather than successes.
     */
    private fun httpOrderServiceAccomplish(certificationType: Int=-1) {
        UMUtils.postUmCustomEvent(this,"Complete")
        mOrderOperationPresenter?.httpOrderAccomplish(certificationType)
    }

    /**
     * The token is requested only when all three permissions are granted. A partial grant shows a
     * toast and the pending action waits until the user tries again.
     */
    fun applyAliYunPermissions() {
        val permissions = listOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        PermissionX.init(this)
            .permissions(permissions)
            .explainReasonBeforeRequest()
            .request { allGranted, _, _ ->
                if (allGranted) {
                    // The returned token arrives in onGetAliYunAuthTokenSuccess, which starts
                    // RPVerify.
                    mAliYunAuthPresenter?.httpGetAliYunAuthToken("second-auth")
                    //开始认证
                } else {
                    showToast("缺少必要权限，请前往设置打开相应权限")
                }
            }
    }
/*
* =========================================================
*
*开启服务
*
* =========================================================
* */
    private fun showServiceStartBiometricDialog() {
        // Success starts service with certificationType 1. Any failure, including a locked device,
        // shows why and then falls back to liveness, so the technician is never left without a way
        // to verify.
        BiometricUtils.showBiometric(this){ result, _, isLock ->
            if (result){
                httpOrderServiceStart(1)
            }else{
                if (isLock){
                    showError("设备已被锁定，默认使用活体验证")
                }else{
                    showError("生物验证失败，即将使用活体验证")
                }
                applyAliYunPermissions()
            }
        }
    }

/*
*
*完成服务
* */
private fun showServiceFinishBiometricDialog() {
    // Same as the start dialog, but it finishes the service with certificationType 1.
    BiometricUtils.showBiometric(this){ result, _, isLock ->
        if (result){
            httpOrderServiceAccomplish(1)
        }else{
            if (isLock){
                showError("设备已被锁定，默认使用活体验证")
            }else{
                showError("生物验证失败，即将使用活体验证")
            }
            applyAliYunPermissions()
        }
    }
}

/**========================================================================
 *
 * agree refund
 *
 *========================================================================*/
    private fun showAgreeRefundDialog() {
        // The outcome is handled by AgreeRefundDialogListener, which holds this activity.
        CommonDialog.show(
            supportFragmentManager,
            AgreeRefundDialogListener(this),
            "您确定同意用户的退款申请",
            "取消",
            "同意退款"
        )
    }

/**========================================================================
 *
 *jump customer service staff
 *
 *========================================================================*/
    private fun jumpCustomerServiceStaff() {
        // Opens the customer-service screen by route path. Nothing is passed, so that screen does
        // not know which order it came from.
        ARouter.getInstance()
            .build("/app/activity/customerServiceStaff")
            .navigation(this)
    }

/**========================================================================
 *
 * call police
 *
 *========================================================================*/
    private fun clickCallPolice() {
        // The confirm dialog's buttons are handled by ClickCallPoliceListener. A success arrives
        // in onPoliceOrderSuccess, which only shows a message and does not refresh.
        CommonDialog.show(
            supportFragmentManager,
            ClickCallPoliceListener(this),
            "是否立即报警",
            "取消",
            "确定"
        )
    }

/**========================================================================
 *
 * navigation map
 *
 *========================================================================*/
    private fun toMap() {
        // The analytics event fires even when the order has not loaded and no dialog opens.
        // Missing coordinates are sent as 0.0 and a missing address as "".
        UMUtils.postUmCustomEvent(this,"Navigation")
        orderDetailsBean?.apply {
            val mapDialogFragment=ChooseMapDialogFragment()
            val bundle= Bundle()
            bundle.putDouble("parameter_destination_latitude", lat?:0.0)
            bundle.putDouble("parameter_destination_longitude", lon?:0.0)
            bundle.putString("parameter_destination_name", addrDetail ?: "")
            mapDialogFragment.arguments=bundle
            mapDialogFragment.show(supportFragmentManager,mapDialogFragment.javaClass.name)
        }
    }

/**========================================================================
 *
 * cancel order plus
 *
 *========================================================================*/
    private fun showCancelOrderPlusDialog() {
        CommonDialog.show(
            supportFragmentManager,
            // The left button "确认取消" sends the cancel request; the right "我在想想" only closes.
            CancelOrderPlusDialogListener(this),
            "您确定要取消本次加钟加价申请吗，这会对你当笔订单收入带来损失",
            "确认取消",
            "我在想想"
        )
    }
    /**
     * Both buttons close the dialog. The right one then reuses the contact-user button, so the
     * technician can ask the customer to agree to or pay for the add-on.
     */
    private fun showOrderAccomplishOrderPlusDialog(colorStr: String) {
        CommonDialog.show(
            supportFragmentManager,
            object :CommonDialog.Companion.OnCommonDialogListener{
                override fun onClickLeft(dialog: CommonDialog) {
                    dialog.dismiss()
                }

                override fun onClickRight(dialog: CommonDialog) {
                    dialog.dismiss()
                    findViewById<LinearLayoutCompat>(R.id.btn_order_details_bottom_operation_contact_users)?.performClick()
                }
            },
            SpannableString("您最后一笔加钟加价，$colorStr，请及时与用户联系进行支付后再点击确认服务完成").apply {
                val mColor = ContextCompat.getColor(this@OrderDetailsActivity, R.color.color_text_F14849 )
                // The fixed prefix "您最后一笔加钟加价，" is 10 characters, so the red span starts at index
                // 10 and covers colorStr plus its trailing comma. For "用户尚未同意" that is indices 10
                // to 16, ending at 17.
                setSpan(ForegroundColorSpan(mColor),10,(colorStr+"，").length+10,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            },
            "取消",
            "联系用户"
        )
    }

/**========================================================================
 *
 * p2p im
 *
 *========================================================================*/
    private fun jumpP2pIm(memberRealPhone: String?) {
        // Only an empty string stops here. A null phone gives null == true, which is false, so
        // null is passed on to getMemberAccount.
        if (memberRealPhone?.isEmpty() == true){
            return
        }
        NimUIKit.startP2PSession(this,IMHelp.getMemberAccount(memberRealPhone))
    }

    /*
*
* 开启拒绝订单页面
* */
    private fun jumpRefuseOrder() {
        // Passes the loaded order number, which is null if details have not arrived yet.
        ARouter.getInstance()
            .build("/technician/activity/refuse_order")
            .withString(parameter_order_no, orderDetailsBean?.orderNo)
            .navigation(this)
    }

    /*
*
* 开启申请加钟加价页面页面
* */
    private fun jumpApplyPlusOrder() {
        // Fees default to 0 when missing. For example, orderFee 100 and trafficFee 20 send 120 as
        // the actual payment.
        val amount=(orderDetailsBean?.orderFee?:0)+(orderDetailsBean?.trafficFee?:0)
        val description="服务时长：${orderDetailsBean?.times?:0}分钟 ${orderDetailsBean?.description?:""}"
        ARouter.getInstance()
            .build("/technician/activity/applyPlusOrder")
            .withString(parameter_order_no, orderDetailsBean?.orderNo)
            .withLong("parameter_time", orderDetailsBean?.createTime?:0L)
            .withDouble("parameter_distance", orderDetailsBean?.distance?:0.0)
            .withString("parameter_project_photo", orderDetailsBean?.photoPath)
            .withString("parameter_project_name", orderDetailsBean?.projectName)
            .withInt("parameter_actual_payment", amount)
            .withString("parameter_sku_name", orderDetailsBean?.skuName)
            .withInt("parameter_sku_price", orderDetailsBean?.price?:0)
            .withInt("parameter_project_count", orderDetailsBean?.num?:0)
            .withString("parameter_project_des", description)
            .withDouble("parameter_latitude", orderDetailsBean?.lat?:0.0)
            .withDouble("parameter_longitude", orderDetailsBean?.lon?:0.0)
            .withString("parameter_address_detail", orderDetailsBean?.addrDetail)
            .navigation(this)
    }


    /**
     * Receives events posted by this activity's own success callbacks and by any other sender.
     * Posting to the root view makes the fetch run on the main thread after the current frame.
     */
    @Subscribe
    fun onUpdateOrderStateEvent(e: OrderUpdateStateEventSuccess){
       findViewById<ConstraintLayout>(R.id.cl_order_details_root).post {
           mPresenter?.httpGetOrderDetails()
       }
    }

    /**
     * The labels for the twelve states the server uses. Any other code shows an empty status.
     */
    private fun getStatusString(status: Int): String {
        return when (status) {
            0 -> "待支付"
            1 -> "待接单"
            2 -> "待开始服务"
            3 -> "服务中"
            4 -> "商家完成服务"
            5 -> "已完成"
            6 -> "已评价"
            7 -> "已取消"
            8 -> "商家拒绝"
            9 -> "退款申请"
            10 -> "同意退款"
            11 -> "拒绝退款"
            else -> ""
        }
    }
    /**
     * The extras key read by getOrderNo and written when routing to the refuse and add-on pages.
     */
    companion object {
        const val parameter_order_no="parameter_order_no"
    }
}
