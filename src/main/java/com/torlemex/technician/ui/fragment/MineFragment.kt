/*
 * Builds the technician's "mine" workbench screen: a profile header, four statistic values, order,
 * shortcut and help grids, activity banners and a message badge. A refresh can come from a pull,
 * from first display, or from login or profile events. It shows the spinner and requests the
 * activity flags and the summary. Each later success callback posts the next request in turn: tech
 * info, study steps, ID card, and finally the message count. isHttpFinishRefresh is set only when
 * that chain ends or a request fails, so the spinner stops only then. Grid clicks are dispatched
 * by Bean.id to router paths or to TechnicianMainActivity.
 */
package com.torlemex.technician.ui.fragment

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.api.GetActivityOpenBean
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.glideCircleCropLoader
import com.torlemex.baselib.ext.glideRoundLoader
import com.torlemex.baselib.ui.BaseMvpFragment
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.common.api.mvp.contract.GetActivityOpenContract
import com.torlemex.common.api.mvp.presenter.GetActivityOpenPresenter
import com.torlemex.common.setupDefaultColors
import com.torlemex.common.utils.UMUtils
import com.torlemex.common.utils.ValueUtil
import com.torlemex.technician.R
import com.torlemex.technician.api.IdCardBean
import com.torlemex.technician.api.MessageBean
import com.torlemex.technician.api.MessageCountBean
import com.torlemex.technician.api.StudyFinishStepBean
import com.torlemex.technician.api.TechInfoBean
import com.torlemex.technician.api.TechMineFragmentBean
import com.torlemex.technician.bus.LoginStateEvent
import com.torlemex.technician.bus.UpdateInfoSuccess
import com.torlemex.technician.bus.UpdateSecurityMoneyEvent
import com.torlemex.technician.mvp.contract.GetTechInfoContract
import com.torlemex.technician.mvp.contract.GreenHandContract
import com.torlemex.technician.mvp.contract.IdentityAuthContract
import com.torlemex.technician.mvp.contract.MessageContract
import com.torlemex.technician.mvp.presenter.GetTechInfoPresenter
import com.torlemex.technician.mvp.presenter.GreenHandPresenter
import com.torlemex.technician.mvp.presenter.IdentityAuthPresenter
import com.torlemex.technician.mvp.presenter.MessagePresenter
import com.torlemex.technician.ui.activity.TechnicianMainActivity
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.qiyukf.unicorn.api.Unicorn
import org.greenrobot.eventbus.Subscribe

/**
 * @description 我的 Fragment
 */
@Route(path = "/technician/fragment/mineFragment")
class MineFragment :
    BaseMvpFragment<GetTechInfoContract.View, GetTechInfoPresenter>(),
    GetTechInfoContract.View,
    GreenHandContract.View, IdentityAuthContract.View,
    MessageContract.View, GetActivityOpenContract.View {

    /**
     * Set only when the request chain ends (message count result, null summary or error).
     * hideLoading reads it to decide whether to stop the spinner and then clears it, so
     * hideLoading calls that arrive mid-chain leave the spinner running.
     */
    private var isHttpFinishRefresh: Boolean = false

    /**
     * Secondary presenters are created in createPresenter, attached in afterLayout, and detached
     * and nulled in onDestroy. Every call goes through ?., so a request posted after destruction
     * does nothing.
     */
    private var mGreenHandPresenter: GreenHandPresenter? = null
    private var mIdentityAuthPresenter: IdentityAuthPresenter? = null
    private var mMessagePresenter: MessagePresenter? = null
    private var mGetActivityOpenPresenter: GetActivityOpenPresenter? = null

    /**
     * Fixed four-cell order grid; updateOrderData rebuilds its cells with counts.
     */
    private val mOrderAdapter: OrderRvAdapter by lazy {
        OrderRvAdapter()
    }

    private val mHotAdapter: HotRvAdapter by lazy {
        HotRvAdapter()
    }

    /**
     * The help grid reuses the shortcut adapter and layout, so its cells never show a count badge.
     */
    private val mBottomAdapter: HotRvAdapter by lazy {
        HotRvAdapter()
    }

    override fun afterLayoutRes() = R.layout.fragment_mine

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(requireActivity(), 0, null)
        StatusBarUtil.setLightMode(requireActivity())
    }

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * Message type, page number and page size are all -1; this screen only requests the message
     * count, never a list.
     */
    override fun getMsgType(): Int {
        return -1
    }

    override fun getPn(): Int {
        return -1
    }

    override fun getPs(): Int {
        return -1
    }

    /**
     * Besides returning the main presenter, this creates the four secondary presenters.
     * afterLayout relies on it having run first; otherwise the fields are null and its attachView
     * calls are skipped.
     */
    override fun createPresenter(): GetTechInfoPresenter {
        mGreenHandPresenter = GreenHandPresenter()
        mIdentityAuthPresenter = IdentityAuthPresenter()
        mMessagePresenter = MessagePresenter()
        mGetActivityOpenPresenter = GetActivityOpenPresenter()
        return GetTechInfoPresenter()
    }

    override fun afterLayout(view: View) {
        super.afterLayout(view)

        mGreenHandPresenter?.attachView(this)
        mIdentityAuthPresenter?.attachView(this)
        mMessagePresenter?.attachView(this)
        mGetActivityOpenPresenter?.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()

        mGreenHandPresenter?.detachView()
        mGreenHandPresenter = null

        mIdentityAuthPresenter?.detachView()
        mIdentityAuthPresenter = null

        mMessagePresenter?.detachView()
        mMessagePresenter = null

        mGetActivityOpenPresenter?.detachView()
        mGetActivityOpenPresenter = null
    }

    /**
     * Order matters: the toolbar, refresh layout, scroll listener, grids and click handlers are
     * set up and placeholders drawn before the first refresh. The refresh is posted to the root
     * view, so it runs on a later main-thread pass after createLater returns.
     */
    override fun createLater(view: View) {
        val navigationView = requireView().findViewById<ToolbarNavigationView>(R.id.toolbar_mine)
        setToolbarNavigationTitle(navigationView, "商家工作台", ContextCompat.getColor(view.context, R.color.color_text_333333), null, false, true)
        initSwipeRefreshLayout()
        initScrollView()
        initRecyclerView(view)
        initEvent()
        setupDefault()
        val mineRoot = requireView().findViewById<LinearLayoutCompat>(R.id.ll_mine_root)
        mineRoot.post {
            mOnRefreshListener.onRefresh()
        }
        UMUtils.postUmCustomEvent(context, "MyPage")
    }

    /**
     * Only the prefecture/subsidy result drives this screen; this result is ignored.
     */
    override fun onGetActivityOpenSuccess(
        bean: GetActivityOpenBean?,
        isOpen: Boolean,
        code: String
    ) {
    }

    /**
     * The activity row shows when either flag is set, and each banner shows for its own flag. When
     * both are set the normal images are loaded; when only one is set its _big variant is used.
     * Example: isZone true and isSubsidy false loads iv_mine_activity_entrance_big and hides the
     * subsidy image.
     */
    override fun onGetActivityPrefectureOrSubsidySuccess(isSubsidy: Boolean, isZone: Boolean) {
        requireView().findViewById<ConstraintLayout>(R.id.cl_mine_activity)?.apply {
            visibility = if (isSubsidy || isZone) View.VISIBLE else View.GONE
        }

        requireView().findViewById<AppCompatImageView>(R.id.iv_mine_activity_entrance)?.apply {
            visibility = if (isZone) View.VISIBLE else View.GONE
        }

        requireView().findViewById<AppCompatImageView>(R.id.iv_mine_business_subsidy)?.apply {
            visibility = if (isSubsidy) View.VISIBLE else View.GONE
        }

        if (isZone) {
            val activityBg = if (isSubsidy) R.mipmap.iv_mine_activity_entrance
            else R.mipmap.iv_mine_activity_entrance_big
            requireView().findViewById<AppCompatImageView>(R.id.iv_mine_activity_entrance)?.glideRoundLoader(
                fragment = this,
                url = activityBg,
                roundingRadius = resources.getDimension(R.dimen.dp_5).toInt()
            )
        }

        if (isSubsidy) {
            val subsidyBg = if (isZone) R.mipmap.iv_mine_business_subsidy
            else R.mipmap.iv_mine_business_subsidy_big
            requireView().findViewById<AppCompatImageView>(R.id.iv_mine_business_subsidy)?.glideRoundLoader(
                fragment = this,
                url = subsidyBg,
                roundingRadius = resources.getDimension(R.dimen.dp_5).toInt()
            )
        }
    }

    /**
     * Step 2 of the refresh chain. A null nickname writes "", which lets onGetIdCardSuccess put
     * the verified name there instead.
     */
    override fun onGetTechInfoSuccess(bean: TechInfoBean?) {
        requireView().findViewById<AppCompatTextView>(R.id.tv_view_tech_mine_login_name)?.run {
            text = bean?.nickName ?: ""
        }
        val mineHeader = requireView().findViewById<AppCompatImageView>(R.id.iv_technician_mine_header)
        // post queues the next request on the main thread after this callback returns, instead of
        // issuing it from inside the presenter's callback.
        mineHeader.post {
            mGreenHandPresenter?.getStudyFinishStep()
        }
    }

    /**
     * Returns -1 when LoginResultHelp has no technician.
     */
    override fun getTechId(): Int {
        return LoginResultHelp.getTech()?.techId ?: -1
    }

    override fun onGetMessageListSuccess(data: List<MessageBean>?, total: Int?) {
    }

    override fun onReadMessageSuccess(position: Int?) {
    }

    override fun onMessageReadAllSuccess() {
    }

    /**
     * Last step of the chain: it marks the chain finished so hideLoading stops the spinner. The
     * badge sums the server's ad, notice and order counts with the unread counts of the NIM chat
     * SDK and the Unicorn customer-service SDK, e.g. 3+1+2+5+0 = 11. A null result leaves the
     * badge as it was.
     */
    override fun onGetMessageCountSuccess(obj: MessageCountBean?) {
        isHttpFinishRefresh = true
        hideLoading()

        obj?.run {
            val sum = msgAdNum + msgNotifyNum + msgOrderNum + NIMClient.getService(MsgService::class.java).totalUnreadCount + Unicorn.getUnreadCount()
            this@MineFragment.updateMessageCount(sum)
        }
    }

    override fun onGetIdCardSuccess(bean: IdCardBean?) {
        //已有名称时保留，否则取认证名称，都没有显示 未认证
        val loginName =requireView().findViewById<AppCompatTextView>(R.id.tv_view_tech_mine_login_name)?.text?.toString()?.trim() ?: ""

        // Example: nickname "" and realName "A" gives "A"; nickname "" and a null realName gives
        // 未认证; any non-empty nickname is kept.
        val name = bean?.realName ?: "未认证"
        val lastName = if (loginName.isNotEmpty()) loginName else name
        requireView().findViewById<AppCompatTextView>(R.id.tv_view_tech_mine_login_name)?.run {
            text = lastName
        }

        // Queues the message count request, the final step of the chain.
        val contain = requireView().findViewById<FrameLayout>(R.id.fl_tech_mine_login)
        contain.post {
            mMessagePresenter?.getMessageCount()
        }
    }

    /**
     * Step 1 of the chain. A null summary ends the chain at once and stops the spinner. Otherwise
     * the statistics, order counts and avatar are written and tech info is requested next, leaving
     * the flag false.
     */
    override fun onGetTechMineFragmentSuccess(bean: TechMineFragmentBean?) {
        if (bean == null) {
            isHttpFinishRefresh = true
            hideLoading()
        }
        bean?.run {
            // Truncates rather than rounds: refundRate 0.256 becomes 25.6, then 25, giving "25%".
            val backRate = "${(refundRate * 100).toInt()}%"
            requireView().findViewById<AppCompatTextView>(R.id.tv_view_technician_mine_value_1)?.run {
                text = "$followNum"
            }

            requireView().findViewById<AppCompatTextView>(R.id.tv_view_technician_mine_value_2)?.run {
                text = "$orderNum"
            }

            requireView().findViewById<AppCompatTextView>(R.id.tv_view_technician_mine_value_3)?.run {
                text = backRate
            }

            requireView().findViewById<AppCompatTextView>(R.id.tv_view_technician_mine_value_4)?.run {
                text = ValueUtil.niceRatingBarScoreTransition(score)
            }

            updateOrderData(
                bean.receive,
                bean.progress,
                bean.finish,
                bean.service
            )

            // The avatar path is stored in a field and loaded as a circle crop.
            _techHeadPhotoPath = photoPath
            requireView().findViewById<AppCompatImageView>(R.id.iv_technician_mine_header)?.glideCircleCropLoader(
                fragment = this@MineFragment,
                url = _techHeadPhotoPath
            )
            val contain = requireView().findViewById<FrameLayout>(R.id.fl_tech_mine_login)
            contain.post {
                mPresenter?.httpGetTechInfo(false)
            }
        }
    }

    /**
     * Step 3. The beginner banner and its tip are hidden only when all four step flags equal 1;
     * any other value, e.g. step3 = 0, shows them. A null bean keeps the current visibility but
     * still continues to the ID card request.
     */
    override fun onGetStudyFinishStepSuccess(bean: StudyFinishStepBean?) {
        bean?.run {
            //后台字段
            if (step1 == 1 && step2 == 1 && step3 == 1 && step4 == 1) {
                requireView().findViewById<ConstraintLayout>(R.id.cl_view_tech_mine_login_greenhand)?.visibility = View.GONE
                requireView().findViewById<AppCompatTextView>(R.id.tv_view_tech_mine_login_tips)?.visibility = View.GONE
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.cl_view_tech_mine_login_greenhand)?.visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tv_view_tech_mine_login_tips)?.visibility = View.VISIBLE
            }
        }
        requireView().findViewById<LinearLayoutCompat>(R.id.ll_mine_root)?.post {
            mIdentityAuthPresenter?.getIdCard()
        }
    }

    /**
     * A failing request posts no further request, so the chain ends here: the flag is set and the
     * spinner stopped.
     */
    override fun showError(error: String) {
        super.showError(error)

        isHttpFinishRefresh = true
        hideLoading()
    }

    /**
     * Only turns the spinner on; a spinner already running is left as it is.
     */
    override fun showLoading() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_mine)?.run {
            if (!isRefreshing) {
                isRefreshing = true
            }
        }
    }

    /**
     * The flag is cleared even when nothing was stopped, so each stop needs the flag set again
     * right before the call.
     */
    override fun hideLoading() {
        if (isHttpFinishRefresh) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.srl_mine)?.run {
                if (isRefreshing) {
                    isRefreshing = false
                }
            }
        }
        isHttpFinishRefresh = false
    }

    /**
     * Last avatar path from the summary; empty until the first success.
     */
    private var _techHeadPhotoPath = ""

    /**
     * One listener serves pulls, first display and the event bus handlers. It turns the spinner on
     * (setting isRefreshing in code does not call the listener back, so this cannot loop). It then
     * clears the finish flag and sends the activity flags request alongside the summary request
     * that starts the chain.
     */
    private val mOnRefreshListener: SwipeRefreshLayout.OnRefreshListener by lazy {
        SwipeRefreshLayout.OnRefreshListener {
            requireView().findViewById<SwipeRefreshLayout>(R.id.srl_mine)?.run {
                if (!isRefreshing) {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.srl_mine)?.isRefreshing = true
                }
            }
            isHttpFinishRefresh = false
            mGetActivityOpenPresenter?.httpGetActivityPrefectureOrSubsidy()
            mPresenter?.httpGetTechMineFragment(false)
        }
    }

    private fun initSwipeRefreshLayout() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_mine)?.run {
            setupDefaultColors()
            setOnRefreshListener(mOnRefreshListener)
        }
    }

    /**
     * Pull-to-refresh is enabled only while the scroll view is at the top (scrollY <= 0), so
     * dragging inside scrolled content scrolls instead of refreshing.
     */
    private fun initScrollView() {
        requireView().findViewById<NestedScrollView>(R.id.scroll_mine)?.run {
            setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
                requireView().findViewById<SwipeRefreshLayout>(R.id.srl_mine)?.apply {
                    isEnabled = scrollY <= 0
                }
            })
        }
    }

    private fun initRecyclerView(view: View) {
        // Grid position p opens order tab p + 1, so position 0 (待接单) opens tab 1; tab 0 is used by
        // the all-orders button. Position -1 is ignored.
        mOrderAdapter.setOnItemClickListener { _, _, position ->
            if (position != -1) {
                (activity as TechnicianMainActivity).switchOrderFragmentStatus(position + 1)
            }
        }

        // Dispatch is by Bean.id, not by position, so each case must match an id set in
        // makeHotData. Ids without a case do nothing.
        mHotAdapter.setOnItemClickListener { _, _, position ->
            when (mHotAdapter.getItem(position).id) {
                1 -> jumpMyWallet()
                2 -> jumpServiceItems()
                3 -> jumpServiceTime()
                4 -> jumpIncomeStatistics()
                5 -> jumpUserEvaluation()
                6 -> jumpSecurityMoney()
                else -> {
                }
            }
        }

        mBottomAdapter.setOnItemClickListener { _, _, position ->
            when (mBottomAdapter.getItem(position).id) {
                1 -> jumpSuggest()
                2 -> jumpCustomerServiceStaff()
                else -> {
                }
            }
        }

        // Four columns. Nested scrolling is off, so the outer NestedScrollView scrolls the grids
        // as part of the page.
        view.findViewById<RecyclerView>(R.id.rv_tech_mine_order)?.run {
            layoutManager = GridLayoutManager(context, 4, RecyclerView.VERTICAL, false)
            adapter = mOrderAdapter
            isNestedScrollingEnabled = false
        }

        view.findViewById<RecyclerView>(R.id.rv_tech_mine_hot_recommend)?.run {
            layoutManager = GridLayoutManager(context, 4, RecyclerView.VERTICAL, false)
            adapter = mHotAdapter
            isNestedScrollingEnabled = false
        }

        view.findViewById<RecyclerView>(R.id.rv_tech_mine_bottom_recommend)?.run {
            layoutManager = GridLayoutManager(context, 4, RecyclerView.VERTICAL, false)
            adapter = mBottomAdapter
            isNestedScrollingEnabled = false
        }
    }

    private fun initEvent() {
        requireView().findViewById<ConstraintLayout>(R.id.btn_tech_mine_jump_person_info)?.setOnClickListener {
            jumpPersonInfo()
        }

        // Started for a result with request code 111 from the host activity, so that activity
        // receives the result, not this fragment.
        requireView().findViewById<AppCompatImageView>(R.id.btn_mine_setting)?.setOnClickListener {
            ARouter.getInstance()
                .build("/technician/activity/set")
                .navigation(activity, 111)
        }

        requireView().findViewById<ConstraintLayout>(R.id.cl_view_tech_mine_login_greenhand)?.setOnClickListener {
            ARouter.getInstance()
                .build("/technician/activity/greenhand")
                .navigation()
        }

        requireView().findViewById<AppCompatTextView>(R.id.btn_tech_mine_all_order)?.setOnClickListener {
            (activity as TechnicianMainActivity).switchOrderFragmentStatus(0)
        }

        requireView().findViewById<AppCompatImageView>(R.id.btn_mine_message)?.setOnClickListener {
            jumpMessageManagerAct()
        }

        requireView().findViewById<AppCompatImageView>(R.id.iv_mine_activity_entrance)?.setOnClickListener {
            jumpActivityEntrance()
        }

        requireView().findViewById<AppCompatImageView>(R.id.iv_mine_business_subsidy)?.setOnClickListener {
            jumpActivityBusinessSubsidy()
        }
    }

    /**
     * Draws placeholders before any data arrives: grids without counts, zero statistics, 未认证 as
     * the name, and a hidden badge.
     */
    private fun setupDefault() {
        makeOrderData()
        makeHotData()
        makeBottomData()
        setMoneyValue()

        //设置文字部分颜色
        requireView().findViewById<AppCompatTextView>(R.id.tv_view_tech_mine_login_tips)?.run {
            val realText = "您还未完成新手认证，请前往设置"
            val colorSpan = SpannableString(realText)
            // Colours characters 13 and 14 (end 15 is exclusive), the last two characters 设置 of
            // the 15-character tip.
            colorSpan.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_text_F14849)),
                13,
                15,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            text = colorSpan
        }

        //名称
        requireView().findViewById<AppCompatTextView>(R.id.tv_view_tech_mine_login_name)?.run {
            text = "未认证"
        }

        updateMessageCount(0)
    }

    /**
     * The defaults are the zero state of the statistics. It uses the nullable view, so the call
     * does nothing when no view exists.
     */
    private fun setMoneyValue(
        value1: String = "0",
        value2: String = "0",
        value3: String = "0%",
        value4: String = "0.0",
    ) {

        val view = view

        val moneyValue1 = view?.findViewById<AppCompatTextView>(R.id.tv_view_technician_mine_value_1)
        val moneyValue2 = view?.findViewById<AppCompatTextView>(R.id.tv_view_technician_mine_value_2)
        val moneyValue3 = view?.findViewById<AppCompatTextView>(R.id.tv_view_technician_mine_value_3)
        val moneyValue4 = view?.findViewById<AppCompatTextView>(R.id.tv_view_technician_mine_value_4)
        moneyValue1?.run {
            text = value1
        }
        moneyValue2?.run {
            text = value2
        }
        moneyValue3?.run {
            text = value3
        }
        moneyValue4?.run {
            text = value4
        }
    }

    /**
     * Ids 1 to 4 fix the tab order. Numbers default to 0, so no badges show.
     */
    private fun makeOrderData() {
        mOrderAdapter.setList(mutableListOf<Bean>().apply {
            add(Bean(1, R.mipmap.iv_mine_order_state_await_order, "待接单"))
            add(Bean(2, R.mipmap.iv_mine_order_state_processing, "进行中"))
            add(Bean(3, R.mipmap.iv_mine_order_state_completed, "已完成"))
            add(Bean(4, R.mipmap.iv_mine_order_state_after_sale, "售后"))
        })
    }

    /**
     * Replaces the whole list so that every cell's badge is bound again with its new count.
     */
    private fun updateOrderData(receive: Int, progress: Int, finish: Int, service: Int) {
        mOrderAdapter.setList(mutableListOf<Bean>().apply {
            add(Bean(1, R.mipmap.iv_mine_order_state_await_order, "待接单", number = receive))
            add(Bean(2, R.mipmap.iv_mine_order_state_processing, "进行中", number = progress))
            add(Bean(3, R.mipmap.iv_mine_order_state_completed, "已完成", number = finish))
            add(Bean(4, R.mipmap.iv_mine_order_state_after_sale, "售后", number = service))
        })
    }

    /**
     * Ids 1 to 6 must match the cases in the mHotAdapter click handler.
     */
    private fun makeHotData() {
        mHotAdapter.setList(mutableListOf<Bean>().apply {
            add(Bean(1, R.mipmap.iv_mine_my_purse, "我的钱包"))
            add(Bean(2, R.mipmap.iv_mine_service_project, "服务项目"))
            add(Bean(3, R.mipmap.iv_mine_service_time, "服务时间"))
            add(Bean(4, R.mipmap.iv_mine_income_statistics, "收入统计"))
            add(Bean(5, R.mipmap.iv_mine_user_evaluation, "用户评价"))
            add(Bean(6, R.mipmap.iv_mine_bond, "保证金"))
        })
    }

    /**
     * Ids 1 and 2 must match the mBottomAdapter click handler.
     */
    private fun makeBottomData() {
        mBottomAdapter.setList(mutableListOf<Bean>().apply {
            add(Bean(1, R.mipmap.iv_mine_feedback, "意见反馈"))
            add(Bean(2, R.mipmap.iv_mine_contact_customer_service, "联系客服"))
        })
    }

    /**
     * 1 to 99 shows the number and above 99 shows 99+ (e.g. 150). Zero or a negative count shows
     * nothing and hides the badge with INVISIBLE, so the layout keeps its space.
     */
    private fun updateMessageCount(count: Int) {
        val countShow = if (1 <= count && 99 >= count) {
            count.toString()
        } else if (count > 99) {
            "99+"
        } else {
            ""
        }
        requireView().findViewById<AppCompatTextView>(R.id.tv_user_mine_message_count)?.run {
            visibility = if (count > 0) View.VISIBLE else View.INVISIBLE
            text = countShow
        }
    }


    private fun jumpMessageManagerAct() {
        ARouter.getInstance()
            .build("/technician/activity/messageManager")
            .navigation(context)
    }

    private fun jumpMyWallet() {
        UMUtils.postUmCustomEvent(context, "Wallet")
        ARouter.getInstance()
            .build("/technician/activity/my_wallet")
            .navigation()
    }

    //服务项目
    private fun jumpServiceItems() {
        UMUtils.postUmCustomEvent(context, "ServiceItems")
        (activity as TechnicianMainActivity).switchServiceFragment()
    }

    //服务时间
    private fun jumpServiceTime() {
        UMUtils.postUmCustomEvent(context, "ServiceTime")
        ARouter.getInstance()
            .build("/technician/activity/service_hours")
            .navigation()
    }

    //收入统计
    private fun jumpIncomeStatistics() {
        UMUtils.postUmCustomEvent(context, "IncomeStatistics")
        ARouter.getInstance()
            .build("/technician/activity/income_statistics")
            .navigation()
    }

    //用户评价
    private fun jumpUserEvaluation() {
        UMUtils.postUmCustomEvent(context, "UserEvaluation")
        ARouter.getInstance()
            .build("/technician/activity/user_evaluation")
            .navigation()
    }

    //保证金
    private fun jumpSecurityMoney() {
        UMUtils.postUmCustomEvent(context, "Bond")
        ARouter.getInstance()
            .build("/technician/activity/security_money")
            .navigation()
    }

    //代理绑定
    private fun jumpMentorBinding() {
        UMUtils.postUmCustomEvent(context, "ProxyBinding")
        ARouter.getInstance()
            .build("/technician/activity/mentorBinding")
            .navigation()
    }

    //意见反馈
    private fun jumpSuggest() {
        ARouter.getInstance()
            .build("/technician/activity/Suggest")
            .navigation()
    }

    //个人信息
    private fun jumpPersonInfo() {
        ARouter.getInstance()
            .build("/technician/activity/personInfo")
            .navigation(context)
    }

    //商家补贴
    private fun jumpActivityBusinessSubsidy() {
        ARouter.getInstance()
            .build("/activity/activity/activityBusinessSubsidy")
            .navigation(context)
    }

    //活动专区
    private fun jumpActivityEntrance() {
        ARouter.getInstance()
            .build("/activity/activity/activityList")
            .navigation(context)
    }

    private fun jumpCustomerServiceStaff() {
        ARouter.getInstance()
            .build("/app/activity/customerServiceStaff")
            .navigation(context)
    }

    /**
     * A profile change reruns the whole refresh chain.
     */
    @Subscribe
    fun onUpdateInfoEvent(event: UpdateInfoSuccess) {
        requireView().findViewById<LinearLayoutCompat>(R.id.ll_mine_root)?.post {
            mOnRefreshListener.onRefresh()
        }
    }

    /**
     * Restarts from the study-step request. That continues through the ID card and message count
     * but skips the summary and tech info.
     */
    @Subscribe
    fun updateSecurityMoneyEvent(event: UpdateSecurityMoneyEvent) {
        requireView().findViewById<LinearLayoutCompat>(R.id.ll_mine_root)?.post {
            mGreenHandPresenter?.getStudyFinishStep()
        }
    }

    /**
     * A login state change reruns the whole refresh chain.
     */
    @Subscribe
    fun onLoginStateEvent(event: LoginStateEvent) {
        requireView().findViewById<LinearLayoutCompat>(R.id.ll_mine_root)?.post {
            mOnRefreshListener.onRefresh()
        }
    }

    /**
     * Cell model for all three grids. id drives click dispatch, icon is a drawable resource and
     * number is the order badge count.
     */
    private data class Bean(
        val id: Int,
        val icon: Int,
        val label: String,
        val routePath: String = "",
        val number: Int = 0,
    )

    private class OrderRvAdapter : BaseQuickAdapter<Bean, BaseViewHolder>(R.layout.grid_item_mine_order) {
        override fun convert(holder: BaseViewHolder, item: Bean) {
            // The badge caps at 99+ and is visible only for counts above 0.
            val numberShow = if (item.number > 99) "99+" else item.number.toString()
            holder
                .setText(R.id.tv_grid_item_mine_order_label, item.label)
                .setImageResource(R.id.iv_grid_item_mine_order_icon, item.icon)
                .setVisible(R.id.tv_grid_item_mine_order_number, item.number > 0)
                .setText(R.id.tv_grid_item_mine_order_number, numberShow)
        }
    }

    private class HotRvAdapter : BaseQuickAdapter<Bean, BaseViewHolder>(R.layout.grid_item_mine_hot_recommend) {
        override fun convert(holder: BaseViewHolder, item: Bean) {
            holder
                .setText(R.id.tv_grid_item_tech_mine_hot_recommend_label, item.label)
                .setImageResource(R.id.iv_grid_item_tech_mine_hot_recommend_icon, item.icon)
        }
    }

}
