/*
 * Shows the technician's orders in a pull-to-refresh, paged list under a horizontal row of five
 * status tabs, and runs each order action from the list items' buttons. Four presenters share this
 * fragment as their view. The list presenter pages through orders using the selected tab's state
 * and mPage. The operation, identity-verification and biometric presenters read the current order
 * number, refund number and biometric states through the getters overridden here. Starting or
 * finishing service goes through a device biometric check, the server's fingerprint setting, and
 * then either a system biometric prompt or camera/storage permissions plus real-identity
 * verification before the request is sent. The isHttpRefresh flag decides whether loading shows as
 * the swipe spinner or the base class's loading UI.
 */
package com.torlemex.technician.ui.fragment

import android.Manifest
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.security.realidentity.RPEventListener
import com.alibaba.security.realidentity.RPResult
import com.alibaba.security.realidentity.RPVerify
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.torlemex.baselib.api.AliYunAuthTokenBean
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.showToast
import com.torlemex.baselib.ui.BaseMvpFragment
import com.torlemex.baselib.utils.FastClickUtil
import com.torlemex.common.api.mvp.contract.AliYunAuthContract
import com.torlemex.common.api.mvp.presenter.AliYunAuthPresenter
import com.torlemex.common.decoration.CMMainLinearItemDecoration
import com.torlemex.common.dialogs.ChooseMapDialogFragment
import com.torlemex.common.dialogs.CommonDialog
import com.torlemex.common.setupDefaultColors
import com.torlemex.common.utils.BiometricUtils
import com.torlemex.common.utils.RPVerifyUtil
import com.torlemex.common.utils.UMUtils
import com.torlemex.im.IMHelp
import com.torlemex.im.api.NimUIKit
import com.torlemex.technician.R
import com.torlemex.technician.adapter.OrderListAdapter
import com.torlemex.technician.api.BiometricBean
import com.torlemex.technician.api.OrderListBean
import com.torlemex.technician.bus.LoginStateEvent
import com.torlemex.technician.bus.OrderUpdateStateEventSuccess
import com.torlemex.technician.dialog.CallEncryptionPhoneDialogFragment
import com.torlemex.technician.ui.activity.mine.mvp.contract.BiometricContract
import com.torlemex.technician.ui.activity.mine.mvp.presenter.BiometricPresenter
import com.torlemex.technician.ui.fragment.adapter.OrderTabAdapter
import com.torlemex.technician.ui.fragment.mvp.contrat.OrderListContract
import com.torlemex.technician.ui.fragment.mvp.contrat.OrderOperationContract
import com.torlemex.technician.ui.fragment.mvp.presenter.OrderListPresenter
import com.torlemex.technician.ui.fragment.mvp.presenter.OrderOperationPresenter
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.callback.RequestCallback
import kotlinx.android.synthetic.main.fragment_order.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * ARouter can build this fragment from the path in the route annotation.
 */
@Route(path = "/technician/fragment/techOrderFragment")
class OrderFragment : BaseMvpFragment<OrderListContract.View, OrderListPresenter>(), OrderListContract.View, OrderOperationContract.View, AliYunAuthContract.View, BiometricContract.View {

    /**
     * Page sent with the list request through getPn. The refresh listener resets it to 1 and
     * load-more increments it; page 1 replaces the list and any other page appends to it.
     */
    internal var mPage = 1
    /**
     * Set from the view's context in createLater. initRecycler only configures the RecyclerView
     * when this is non-null.
     */
    private var mContext: Context? = null

    private var mListAdapter: OrderListAdapter? = null
    /**
     * Total from the last list response. It starts at -1, so a load-more before any response sees
     * size >= -1 and ends load-more at once.
     */
    private var mTotal = -1

    /**
     * Created on first use. getState reads its selected item to choose the list filter, and
     * switchOrderStatus polls its data size.
     */
    internal val mTabAdapter: OrderTabAdapter by lazy {
        OrderTabAdapter()
    }

    @JvmField
    internal var mAliYunAuthPresenter: AliYunAuthPresenter? = null
    @JvmField
    internal var mOrderOperationPresenter: OrderOperationPresenter? = null
    /**
     * Refund number read by the operation presenter through getRefundNo. Only the agree-refund
     * dialog sets it.
     */
    private var _refundNo: String = ""
    /**
     * Order number for the action in progress, read through getOrderNo by the operation and
     * identity-verification presenters. Each item action sets it before its request, so a later
     * action overwrites an earlier one.
     */
    private var _operationOrderNo: String = ""

    /**
     * Reloads page one after the root layout's pending layout pass. While the list adapter does
     * not exist yet, the reload is delayed a further 200 ms first.
     */
    override fun setValue() {
        if (mListAdapter == null) {
            Handler().postDelayed({
                cl_tech_order_root.post {
                    mOnRefreshListener.onRefresh()
                }
            }, 200)
        } else {
            cl_tech_order_root.post {
                mOnRefreshListener.onRefresh()
            }
        }
    }

    override fun afterLayoutRes(): Int {
        return R.layout.fragment_order
    }

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * All four presenters are built here, but only the list presenter goes back to the base class.
     * The other three are attached in afterLayout and detached in onDestroy.
     */
    override fun createPresenter(): OrderListPresenter {
        mAliYunAuthPresenter = AliYunAuthPresenter()
        mOrderOperationPresenter = OrderOperationPresenter()
        mBiometricPresenter = BiometricPresenter()
        return OrderListPresenter()
    }

    override fun afterLayout(view: View) {
        super.afterLayout(view)
        // Attaching here gives the side presenters this view before any item button can call them.
        mAliYunAuthPresenter?.attachView(this)
        mOrderOperationPresenter?.attachView(this)
        mBiometricPresenter?.attachView(this)
    }

    override fun createLater(view: View) {
        // mContext must be set before initRecycler, which skips the decoration, layout manager and
        // adapter when it is null.
        mContext = view.context
        setToolbarNavigationTitle(toolbar_tech_order, "订单", ContextCompat.getColor(view.context, R.color.color_text_333333), null, false, true)
        initTabRecyclerView(view)
        initSwipeRefreshLayout()
        initRecycler()
        setupDefault()
        UMUtils.postUmCustomEvent(context, "OrderPage")
    }

    /**
     * Page number the list presenter reads when it builds the request.
     */
    override fun getPn(): Int = mPage

    /**
     * Acts like a tap on the tab at the given index. Until the five tabs from setupTabDataList are
     * in the adapter, it re-posts itself every 200 ms. After that it calls the click listener from
     * initTabRecyclerView, so selection, analytics and reload all run. If no view holder is laid
     * out at that index, nothing happens.
     */
    fun switchOrderStatus(tabLayoutChildIndex: Int) {
        if (mTabAdapter.data.size < 5) {
            Handler().postDelayed({
                switchOrderStatus(tabLayoutChildIndex)
            }, 200)
        } else {
            rv_order_tab_layout.findViewHolderForLayoutPosition(tabLayoutChildIndex)?.apply {
                mTabAdapter.getOnItemClickListener()?.onItemClick(mTabAdapter, itemView, tabLayoutChildIndex)
            }
        }
    }


    /**
     * List filter taken from the selected tab: -1 for the first tab, 0 to 3 for the others, as set
     * in setupTabDataList.
     */
    override fun getState(): Int {
        return mTabAdapter.getItem(mTabAdapter.getSelectPosition()).state
    }

    override fun getOrderNo(): String {
        return _operationOrderNo
    }

    override fun getRefundNo(): String {
        return _refundNo
    }

    /**
     * Any order change reloads page one, including changes posted by this fragment's own success
     * callbacks. The ?. skips the reload when the synthetic view is null.
     */
    @Subscribe
    fun onUpdateOrderStateEvent(e: OrderUpdateStateEventSuccess) {
        srl_tech_order?.post {
            mOnRefreshListener.onRefresh()
        }
    }

    /**
     * A login state change reloads page one the same way.
     */
    @Subscribe
    fun onLoginStateEvent(e: LoginStateEvent) {
        srl_tech_order?.post {
            mOnRefreshListener.onRefresh()
        }
    }

    /**
     * The event posted here comes back through onUpdateOrderStateEvent, so the list reloads from
     * page one.
     */
    override fun onConfirmOrderSuccess() {
        showMsg("确认接单成功")
        EventBus.getDefault().post(
                OrderUpdateStateEventSuccess()
        )
    }

    /**
     * Shows the one-button start notice, then reloads the list through the update event.
     */
    override fun onOrderStartSuccess() {
        showServiceStartAfterDialog()
        EventBus.getDefault().post(
                OrderUpdateStateEventSuccess()
        )
    }

    /**
     * Shows the one-button finish notice, then reloads the list through the update event.
     */
    override fun onOrderAccomplishSuccess() {
        showServiceFinishAfterDialog()
        EventBus.getDefault().post(
                OrderUpdateStateEventSuccess()
        )
    }

    /**
     * Whichever refund answer was sent, the list reloads through the update event.
     */
    override fun onOrderRefundSuccess(isAgree: Boolean) {
        EventBus.getDefault().post(
                OrderUpdateStateEventSuccess()
        )
    }

    /**
     * An empty number opens no dialog. Otherwise the call dialog is shown with the number.
     */
    override fun onGetSecretPhoneSuccess(secretPhone: String) {
        if (secretPhone.isNotEmpty()) {
            CallEncryptionPhoneDialogFragment.show(childFragmentManager, secretPhone)
        }
    }

    /**
     * The alarm result only shows a message; the list is not reloaded.
     */
    override fun onPoliceOrderSuccess() {
        showMsg("报警成功")
    }

    override fun onCancelOrderPlusSuccess() {
        EventBus.getDefault().post(
                OrderUpdateStateEventSuccess()
        )
    }


    /**
     * Copies the nullable list into a new list, so a null list becomes an empty one. On page 1 the
     * copy replaces the adapter data, and on later pages it is appended; for example, page 2 with
     * 10 items adds 10 rows. hideLoading then stops the spinner or completes load-more.
     */
    override fun onGetOrderListSuccess(list: MutableList<OrderListBean>?, total: Int) {
        mTotal = total
        val dataList: MutableList<OrderListBean> = ArrayList()
        list?.forEach {
            dataList.add(it)
        }
        if (getPn() == 1) {
            mListAdapter?.setList(dataList)
        } else {
            //添加数据到最后一个
            mListAdapter?.addData(dataList)
        }
        hideLoading()
    }

    private fun initSwipeRefreshLayout() {
        srl_tech_order?.run {
            // The pull gesture uses the same listener as every other reload.
            setOnRefreshListener(mOnRefreshListener)
            setupDefaultColors()
        }
    }

    private fun initRecycler() {
        // The adapter is created before the RecyclerView setup, so the item-button listener is in
        // place when the first rows bind.
        mListAdapter = OrderListAdapter()
        mListAdapter?.setOperationViewClickListener(mOnOperationViewClickListener)
        rv_tech_order?.run {
            mContext?.let {
                //---按顺序添加分割线---通用
                CMMainLinearItemDecoration(resources.getDimension(R.dimen.dp_10).toInt())
                        .apply {
                            // Item spacing is 10dp with no space above the first item and no
                            // header rows, plus 80dp after the last item.
                            setTopSpacing(false)
                            setHeadCount(0)
                            setLastSpacing(resources.getDimension(R.dimen.dp_80).toInt())
                            addItemDecoration(this)
                        }

                layoutManager = LinearLayoutManager(this.context, RecyclerView.VERTICAL, false)
                adapter = mListAdapter
            }
        }
        // The empty-order layout shows whenever the adapter has no data, including after a page-1
        // reply with a null or empty list.
        mListAdapter?.setEmptyView(R.layout.empty_view_order)
        mListAdapter?.run {
            loadMoreModule?.setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore() {
                    // Elvis binds tighter than >=, so this compares the loaded count (0 when
                    // absent) with the total. For example, with a total of 25 and 20 loaded, the
                    // next page is requested; with 25 loaded, load-more ends. Setting
                    // isHttpRefresh keeps the spinner hidden for this request and lets hideLoading
                    // call loadMoreComplete.
                    if (mListAdapter?.data?.size ?: 0 >= mTotal) {
                        mListAdapter?.loadMoreModule?.loadMoreEnd()
                    } else {
                        mPage++
                        isHttpRefresh = true
                        mPresenter?.httpGetOrderList()
                    }
                }
            })//加载更多回调
            // A missing item or order number sends an empty string to the details page.
            setOnItemClickListener { _, _, position ->
                val orderNo = mListAdapter?.getItem(position)?.orderNo ?: ""
                jumpOrderDetails(orderNo)
            }
        }
    }

    private fun jumpOrderDetails(orderNo: String) {
        // Opens order details by route path, passing the order number as an extra.
        ARouter.getInstance().build("/technician/activity/order_details").withString("parameter_order_no", orderNo).navigation(context)
    }


    private fun setupDefault() {
        setupTabDataList()
    }

    private fun setupTabDataList() {
        // Five tabs with the first selected. The count matches the size check in switchOrderStatus
        // and the one-fifth tab width in initTabRecyclerView.
        val list: MutableList<OrderTabAdapter.Bean> = ArrayList()
        list.add(OrderTabAdapter.Bean(-1, "全部", true))
        list.add(OrderTabAdapter.Bean(0, "待接单"))
        list.add(OrderTabAdapter.Bean(1, "进行中"))
        list.add(OrderTabAdapter.Bean(2, "已完成"))
        list.add(OrderTabAdapter.Bean(3, "售后"))
        mTabAdapter.setList(list)
    }

    private fun initTabRecyclerView(view: View) {
        //最多5个
        val itemWidth = resources.displayMetrics.widthPixels / 5
        mTabAdapter.itemWidth = itemWidth

        rv_order_tab_layout.run {
            layoutManager = LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false)
            adapter = mTabAdapter
        }
        // Marks the tapped tab as selected before the reload, so getState returns the new filter.
        // The analytics event is named from the tab state, and an unknown state sends an empty
        // name.
        mTabAdapter.setOnItemClickListener { _, _, position ->
            mTabAdapter.setSelectPosition(position)
            val entity = mTabAdapter.getItem(position)
            UMUtils.postUmCustomEvent(context, when (entity.state) {
                -1 -> "Whole"
                0 -> "ToBePaid"
                1 -> "Conduct"
                2 -> "ToBeEvaluate"
                3 -> "Complete"
                else -> ""
            })
            cl_tech_order_root.post {
                mOnRefreshListener.onRefresh()
            }
        }
    }


    /**
     * A missing or empty token shows an error and stops. Otherwise real-identity verification
     * starts. On a pass, the result is synced with the bizId, the current order number and
     * checkServiceType. Any other result shows an error built from the code in p1.
     */
    override fun onGetAliYunAuthTokenSuccess(bean: AliYunAuthTokenBean?) {
        val verifyToken = bean?.verifyToken ?: ""
        if (verifyToken.isEmpty()) {
            showError("认证token获取失败")
            return
        }
        context?.let {
            RPVerify.start(it, verifyToken, object : RPEventListener() {
                override fun onFinish(p0: RPResult?, p1: String?, p2: String?) {
                    LogUtils.e("p1=[$p1],p2=[$p2],p0=$p0")
                    when (p0) {
                        RPResult.AUDIT_PASS -> {
                            // Posting to the root view runs the sync on its message queue, and the
                            // ?. drops it if the view is gone.
                            cl_tech_order_root?.post {
                                mAliYunAuthPresenter?.httpSynchronousAliYunAuthData("second-auth", bean?.bizId ?: "", getOrderNo(), checkServiceType)
                            }
                        }
                        RPResult.AUDIT_FAIL, RPResult.AUDIT_NOT -> {
                            showError(RPVerifyUtil.codeToErrorString(p1))
                        }
                        else -> {
                            showError(RPVerifyUtil.codeToErrorString(p1))
                        }
                    }
                }
            })
        }
    }

    /**
     * After the sync, continues with start when checkServiceType is 1 or finish when it is 2. This
     * passes the default certification type of -1, while the biometric success path passes 1.
     */
    override fun onSynchronousAliYunAuthDataSuccess() {
        cl_tech_order_root?.post {
            when (checkServiceType) {
                1 -> {
                    httpOrderServiceStart()
                }
                2 -> {
                    httpOrderServiceAccomplish()
                }
            }
        }
    }

    //---生物识别---
    @JvmField
    internal var mBiometricPresenter: BiometricPresenter? = null


    /**
     * Sent with biometric requests: -1 until an item action finds no usable device biometrics,
     * then 0.
     */
    override fun getFingerprintState(): Int = _fingerprintState

    override fun getPeopleFaceState(): Int = _peopleFaceState

    /**
     * A server fingerprint state of 1 opens the system biometric prompt for start or finish. Any
     * other value goes to identity verification, and null data does nothing.
     */
    override fun onGetBiometricState(data: BiometricBean?) {
        data?.run {
            if (this.fingerprintState == 1) {
                when (checkServiceType) {
                    1 -> {
                        showServiceStartBiometricDialog()
                    }
                    2 -> {
                        showServiceFinishBiometricDialog()
                    }
                }
            } else {
                applyAliYunPermissions()
            }
        }
    }

    /**
     * No follow-up is needed here, because the caller already moved on to permissions and identity
     * verification.
     */
    override fun onUpdateBiometricStateSuccess() {

    }

    /**
     * While isHttpRefresh is true, only page-1 requests show the swipe spinner, and later pages
     * show nothing extra. Operations set the flag to false and use the base class's loading UI.
     */
    override fun showLoading() {
        if (isHttpRefresh) {
            if (getPn() == 1) {
                srl_tech_order?.run {
                    if (!isRefreshing) {
                        isRefreshing = true
                    }
                }
            }
        } else {
            super.showLoading()
        }
    }

    /**
     * In list mode, loadMoreComplete runs after every response, including page 1, so the load-more
     * footer is ready for the next scroll.
     */
    override fun hideLoading() {
        if (isHttpRefresh) {
            if (getPn() == 1) {
                srl_tech_order?.run {
                    if (isRefreshing) {
                        isRefreshing = false
                    }
                }
            }
            mListAdapter?.loadMoreModule?.loadMoreComplete()
        } else {
            super.hideLoading()
        }
    }

    override fun onDestroy() {
        // The side presenters are detached and nulled, so a request still posted to the root view
        // finds a null presenter and does nothing.
        super.onDestroy()
        mAliYunAuthPresenter?.detachView()
        mAliYunAuthPresenter = null
        mOrderOperationPresenter?.detachView()
        mOrderOperationPresenter = null
        mBiometricPresenter?.detachView()
        mBiometricPresenter = null
    }

    internal fun clickCallPolice(orderListBean: OrderListBean) {
        // Only the right button sends the alarm, using the logged-in technician's phone. With no
        // phone, no request is sent, but the analytics event still posts and the dialog closes.
        val onCommonDialogListener = object : CommonDialog.Companion.OnCommonDialogListener {
            override fun onClickLeft(dialog: CommonDialog) {
                dialog.dismiss()
            }

            override fun onClickRight(dialog: CommonDialog) {
                val phone = LoginResultHelp.getTech()?.phone ?: ""
                if (phone.isNotEmpty()) {
                    isHttpRefresh = false
                    _operationOrderNo = orderListBean.orderNo
                    cl_tech_order_root?.post {
                        mOrderOperationPresenter?.httpPoliceOrder(phone)
                    }
                }
                UMUtils.postUmCustomEvent(context, "CallThePolice")
                dialog.dismiss()
            }

        }
        CommonDialog.show(
            childFragmentManager,
            onCommonDialogListener,
            "是否立即报警", "取消", "确定"
        )
    }


    /**
     * 技师开始服务
     */
    private fun httpOrderServiceStart(certificationType: Int = -1) {
        // certificationType is 1 from the biometric prompt and -1 (the default) after identity
        // verification.
        UMUtils.postUmCustomEvent(context, "Start")
        // An operation request sets isHttpRefresh to false, so showLoading uses the base class's
        // loading UI instead of the swipe spinner.
        isHttpRefresh = false
        mOrderOperationPresenter?.httpOrderStart(certificationType)
    }


    /**
     * 技师完成服务
     */
    private fun httpOrderServiceAccomplish(certificationType: Int = -1) {
        // As with starting service, the certification type records which verification path led
        // here.
        UMUtils.postUmCustomEvent(context, "Complete")
        isHttpRefresh = false
        mOrderOperationPresenter?.httpOrderAccomplish(certificationType)
    }


    /**
     * 申请权限
     */
    internal fun applyAliYunPermissions() {
        // Identity verification needs the camera and storage permissions. Only when all are
        // granted is the verification token requested.
        val permissions = listOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        val callback = RequestCallback { allGranted, _, _ ->
            if (allGranted) {
                isHttpRefresh = false
                mAliYunAuthPresenter?.httpGetAliYunAuthToken("second-auth")
            } else {
                showToast("缺少必要权限，请前往设置打开相应权限")
            }
        }
        // PermissionX shows its explanation before the system permission prompt.
        PermissionX.init(this)
            .permissions(permissions)
            .explainReasonBeforeRequest()
            .request(callback)
    }

    //---服务开始生物识别---
    private var _fingerprintState = -1
    /**
     * Sent with biometric requests together with _fingerprintState, and set to 0 on the same
     * no-biometrics path.
     */
    private var _peopleFaceState = -1
    /**
     * True for list loads, which come only from the refresh listener and load-more. Each operation
     * sets it to false before its request.
     */
    private var isHttpRefresh = true
    /**
     * 1 means start service and 2 means finish. Item handlers set it before the asynchronous
     * chain, and later steps read it to choose the request.
     */
    private var checkServiceType = 1

    /**
     * Success starts service with certification type 1. A failure or a locked device shows a
     * message and falls back to identity verification.
     */
    private fun showServiceStartBiometricDialog() {
        BiometricUtils.showBiometric(activity) { success, _, isLocked ->
            if (success) {
                httpOrderServiceStart(1)
            } else {
                if (isLocked) {
                    showError("设备已被锁定，默认使用活体验证")
                } else {
                    showError("生物验证失败，即将使用活体验证")
                }
                applyAliYunPermissions()
            }
        }
    }

    /**
     * Only the right button is shown, and both buttons only close the dialog.
     */
    private fun showServiceStartAfterDialog() {
        val onCommonDialogListener = object : CommonDialog.Companion.OnCommonDialogListener {
            override fun onClickLeft(dialog: CommonDialog) {
                dialog.dismiss()
            }

            override fun onClickRight(dialog: CommonDialog) {
                dialog.dismiss()
            }
        }
        CommonDialog.show(
                childFragmentManager,
                onCommonDialogListener,
                "已开始计时服务，为确保技师安全性，中途遇到突发情况可点击一键报警保护自身安全",
                "", "知道了",
                leftVisibility = false
        )
    }

    //---服务完成生物识别---
    private fun showServiceFinishBiometricDialog() {
        // Success finishes service with certification type 1. A failure or a locked device shows a
        // message and falls back to identity verification.
        BiometricUtils.showBiometric(activity) { success, _, isLocked ->
            if (success) {
                httpOrderServiceAccomplish(1)
            } else {
                if (isLocked) {
                    showError("设备已被锁定，默认使用活体验证")
                } else {
                    showError("生物验证失败，即将使用活体验证")
                }
                applyAliYunPermissions()
            }
        }
    }

    /**
     * A one-button notice shown after finishing; both buttons only close it.
     */
    private fun showServiceFinishAfterDialog() {
        val onCommonDialogListener = object : CommonDialog.Companion.OnCommonDialogListener {
            override fun onClickLeft(dialog: CommonDialog) {
                dialog.dismiss()
            }

            override fun onClickRight(dialog: CommonDialog) {
                dialog.dismiss()
            }
        }
        CommonDialog.show(
                childFragmentManager,
                onCommonDialogListener,
                "服务完成，请让用户结束订单给你一个满意的评价吧",
                "", "知道了",
                leftVisibility = false
        )
    }

    internal fun showAgreeRefundDialog(data: OrderListBean) {
        val onCommonDialogListener = object : CommonDialog.Companion.OnCommonDialogListener {
            override fun onClickLeft(dialog: CommonDialog) {
                dialog.dismiss()
            }

            override fun onClickRight(dialog: CommonDialog) {
                // Both numbers are stored before the posted request because the presenter reads
                // them through getRefundNo and getOrderNo.
                _refundNo = data.refundNo
                _operationOrderNo = data.orderNo
                isHttpRefresh = false
                cl_tech_order_root?.post {
                    mOrderOperationPresenter?.httpRefundOrder(true)
                }
                UMUtils.postUmCustomEvent(context, "Agree")
                dialog.dismiss()
            }
        }
        CommonDialog.show(
            childFragmentManager,
            onCommonDialogListener,
            "您确定同意用户的退款申请", "取消", "同意退款"
        )
    }


    /**
     * Here the left button sends the cancellation and the right one only closes the dialog. The
     * order number was already set by onCancelPlusOrder.
     */
    internal fun showCancelOrderPlusDialog() {
        val onCommonDialogListener = object : CommonDialog.Companion.OnCommonDialogListener {
            override fun onClickLeft(dialog: CommonDialog) {
                isHttpRefresh = false
                cl_tech_order_root?.post {
                    mOrderOperationPresenter?.httpCancelOrderPlus()
                }
                dialog.dismiss()
            }

            override fun onClickRight(dialog: CommonDialog) {
                dialog.dismiss()
            }
        }
        CommonDialog.show(
            childFragmentManager,
            onCommonDialogListener,
            "您确定要取消本次加钟加价申请吗，这会对你当笔订单收入带来损失",
            "确认取消", "我在想想"
        )
    }

    internal fun showOrderAccomplishOrderPlusDialog(colorStr: String, data: OrderListBean) {
        val onCommonDialogListener = object : CommonDialog.Companion.OnCommonDialogListener {
            override fun onClickLeft(dialog: CommonDialog) {
                dialog.dismiss()
            }

            override fun onClickRight(dialog: CommonDialog) {
                dialog.dismiss()
                jumpP2pIm(data.memberRealPhone)
            }
        }
        val msg = "您最后一笔加钟加价，$colorStr，请及时与用户联系进行支付后再点击确认服务完成"
        // The fixed text before colorStr is 10 characters long, so the colour span starts at index
        // 10 and covers colorStr plus the comma after it. For example, a 3-character colorStr
        // colours indices 10 to 14. When context is null, no dialog is shown.
        context?.let { ContextCompat.getColor(it, R.color.color_text_F14849) }?.also { color ->
            SpannableString(msg).also { spannable ->
                spannable.setSpan(ForegroundColorSpan(color), 10, 10 + "$colorStr，".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                CommonDialog.show(
                    childFragmentManager,
                    onCommonDialogListener,
                    spannable,
                    "取消", "联系用户"
                )
            }
        }
    }

    private fun jumpP2pIm(memberRealPhone: String?) {
        // Only a non-null empty number returns early; a null number is passed on to
        // getMemberAccount.
        if (memberRealPhone != null && memberRealPhone.isEmpty()) {
            return
        }
        // Repeated taps caught by the fast-click check do not open the chat a second time.
        if (FastClickUtil.isFastClick()) {
            return
        }
        NimUIKit.startP2PSession(context, IMHelp.getMemberAccount(memberRealPhone))
    }

    /**
     * 根据latitude和longitude打开地图页
     */
    internal fun toMap(orderListBean: OrderListBean) {
        val dialog = ChooseMapDialogFragment()
        val args = Bundle()
        // The map chooser gets the order's coordinates and a destination name.
        args.putDouble("parameter_destination_latitude", orderListBean.lat)
        args.putDouble("parameter_destination_longitude", orderListBean.lon)
        // The name is province, city, district and street detail joined with no separators.
        args.putString("parameter_destination_name", "${orderListBean.provinceName}${orderListBean.cityName}${orderListBean.districtName}${orderListBean.addrDetail}")
        dialog.arguments = args
        dialog.show(childFragmentManager, dialog.javaClass.name)
    }

    internal fun jumpRefuseOrder(data: OrderListBean) {
        // Opens the refuse-order page for the order number.
        ARouter.getInstance().build("/technician/activity/refuse_order").withString(
            "parameter_order_no", data.orderNo
        ).navigation(context)
    }

    internal fun jumpApplyPlusOrder(data: OrderListBean) {
        // Paid amount is the order fee (0 when null) plus the traffic fee; for example, 100 + 20
        // gives 120.
        val payment = (data.orderFee ?: 0) + data.trafficFee
        ARouter.getInstance().build("/technician/activity/applyPlusOrder")
                .withString("parameter_order_no", data.orderNo)
                .withLong("parameter_time", data.createTime)
                .withDouble("parameter_distance", data.distance)
                .withString("parameter_project_photo", data.photoPath)
                .withString("parameter_project_name", data.projectName)
                .withInt("parameter_actual_payment", payment)
                .withString("parameter_sku_name", data.skuName)
                .withInt("parameter_sku_price", data.price)
                .withInt("parameter_project_count", data.num)
                .withString("parameter_project_des", "服务时长：${data.times}分钟 ${data.description ?: ""}")
                .withDouble("parameter_latitude", data.lat)
                .withDouble("parameter_longitude", data.lon)
                .withString("parameter_address_detail", data.addrDetail)
                .navigation(context)
    }

    /**
     * 　下拉刷新监听
     */
    private val mOnRefreshListener: SwipeRefreshLayout.OnRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        // Here and in load-more, isHttpRefresh goes back to true. After an operation succeeds, the
        // posted OrderUpdateStateEventSuccess lands back here and restores list-style loading
        // along with a page-1 reload.
        isHttpRefresh = true
        // Page 1 makes onGetOrderListSuccess replace the list instead of appending to it.
        mPage = 1
        mPresenter?.httpGetOrderList()
    }

    /**
     * Created on first use, when initRecycler hands it to the adapter.
     */
    private val mOnOperationViewClickListener: OrderListAdapter.OnOperationViewClickListener by lazy {
        object : OrderListAdapter.OnOperationViewClickListener {

            override fun onStartService(position: Int, data: OrderListBean) {
                // The order number and service type are stored first, because the device check,
                // server calls and verification that follow read them later.
                _operationOrderNo = data.orderNo
                checkServiceType = 1
                // Without biometrics both set up and available, both states drop to 0, the server
                // is told biometrics are off, and identity verification starts directly.
                BiometricUtils.verifyThatTheDeviceSupportsBiometrics(context) { isSetUpBiometric, isHaveBiometric ->
                    if (isSetUpBiometric && isHaveBiometric) {
                        mBiometricPresenter?.httpGetBiometricState()
                    } else {
                        _fingerprintState = 0
                        _peopleFaceState = 0
                        mBiometricPresenter?.httpUpdateBiometricState(false)
                        applyAliYunPermissions()
                    }
                }
            }

            override fun onCallThePolice(position: Int, data: OrderListBean) {
                clickCallPolice(data)
            }

            override fun onNavigation(position: Int, data: OrderListBean) {
                toMap(data)
                UMUtils.postUmCustomEvent(context, "Navigation")
            }

            /**
             * The order number is set before the posted request because the presenter reads it
             * through getOrderNo.
             */
            override fun onConfirmOrder(position: Int, data: OrderListBean) {
                UMUtils.postUmCustomEvent(context, "Confirm")
                isHttpRefresh = false
                _operationOrderNo = data.orderNo
                cl_tech_order_root?.post {
                    mOrderOperationPresenter?.httpConfirmOrder()
                }
            }

            override fun onOrderCompleted(position: Int, data: OrderListBean) {
                // Same chain as starting service, with checkServiceType 2 so the finish request
                // runs at the end.
                _operationOrderNo = data.orderNo
                checkServiceType = 2
                BiometricUtils.verifyThatTheDeviceSupportsBiometrics(context) { isSetUpBiometric, isHaveBiometric ->
                    if (isSetUpBiometric && isHaveBiometric) {
                        mBiometricPresenter?.httpGetBiometricState()
                    } else {
                        _fingerprintState = 0
                        _peopleFaceState = 0
                        mBiometricPresenter?.httpUpdateBiometricState(false)
                        applyAliYunPermissions()
                    }
                }
            }

            override fun onRefuse(position: Int, data: OrderListBean) {
                jumpRefuseOrder(data)
            }

            override fun onRefundAgree(position: Int, data: OrderListBean) {
                showAgreeRefundDialog(data)
            }

            /**
             * Asks for a masked number; onGetSecretPhoneSuccess opens the call dialog when one is
             * returned.
             */
            override fun onCallUser(position: Int, data: OrderListBean) {
                isHttpRefresh = false
                _operationOrderNo = data.orderNo
                cl_tech_order_root?.post {
                    mOrderOperationPresenter?.httpGetSecretPhone()
                }
            }

            override fun onApplyPlusOrder(position: Int, data: OrderListBean) {
                jumpApplyPlusOrder(data)
            }

            override fun onCancelPlusOrder(position: Int, data: OrderListBean) {
                // The order number must be set here, because the cancel dialog's request reads it
                // through getOrderNo.
                _operationOrderNo = data.orderNo
                showCancelOrderPlusDialog()
            }

            override fun onShowOrderAccomplishOrderPlusDialog(position: Int, data: OrderListBean, colorStr: String) {
                showOrderAccomplishOrderPlusDialog(colorStr, data)
            }
        }
    }
}
