/*
 * Shows a technician's service projects as a list that loads in pages of 20, filtered by a row of
 * five status tabs that also show a count for each status. A refresh sets the page to 1 and asks
 * the presenter for the list. The presenter then calls onGetProjectListSuccess, which replaces the
 * rows on page 1 and adds them on later pages; a page-1 load also asks for the per-status counts.
 * The presenter reads the page number, selected status, page size and tech id through the
 * view-contract getters. The swipe menu offers off-shelf, top and delete. Each action sets
 * isShowLoading before its request and reloads from page 1 when it succeeds.
 */
package com.torlemex.technician.ui.fragment

import android.os.Handler
import android.util.DisplayMetrics
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ui.BaseMvpFragment
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.baselib.utils.FastClickUtil
import com.torlemex.common.decoration.CMMainLinearItemDecoration
import com.torlemex.common.dialogs.CommonDialog
import com.torlemex.common.setupDefaultColors
import com.torlemex.common.utils.UMUtils
import com.torlemex.technician.R
import com.torlemex.technician.adapter.ServiceAdapter
import com.torlemex.technician.api.ProjectBean
import com.torlemex.technician.api.ProjectStateNumberBean
import com.torlemex.technician.bus.LoginStateEvent
import com.torlemex.technician.bus.ServiceUpdateEventSuccess
import com.torlemex.technician.mvp.contract.ServiceContract
import com.torlemex.technician.mvp.presenter.ServicePresenter
import com.torlemex.technician.ui.fragment.adapter.ServiceTabAdapter
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import org.greenrobot.eventbus.Subscribe

/**
 * 服务项目
 * @Description 服务项目
 */
@Route(path = "/technician/fragment/serviceFragment")
class ServiceFragment : BaseMvpFragment<ServiceContract.View, ServicePresenter>(),
    ServiceContract.View {

    /**
     * Holds the loaded ProjectBean rows. Swipe-menu positions and _clickServiceProjectMenuPosition
     * index into its data.
     */
    private val mAdapter = ServiceAdapter()
    private val mTabAdapter = ServiceTabAdapter()
    /**
     * A 1-based page number. The refresh listener resets it to 1 and load-more increments it.
     * getPn returns it, and its value decides whether a response replaces or adds rows.
     */
    private var mPage = 1
    /**
     * Stays -1 until the first list response arrives. A null total becomes 0, which makes the next
     * load-more call end paging.
     */
    private var mTotal = -1 // 数据总数量(用于判断是否可加载更多)
    /**
     * Set from the clicked tab's Bean.state and returned by getState, so the next list request
     * filters by it.
     */
    private var mState = -1 // 项目tab切换 -1：全部，1：已上架， 2：已下架 ，3：审核中，4：未通过
    /**
     * Set to true just before a top, off-shelf or delete request. The next showLoading and
     * hideLoading pair then uses the base-class loading instead of the pull-to-refresh spinner,
     * and hideLoading clears the flag.
     */
    private var isShowLoading = false
    /**
     * Row whose right swipe menu was last clicked, or -1 when there is none. Delete success reads
     * it to lower the tab counts and remove that row, then resets it.
     */
    private var _clickServiceProjectMenuPosition = -1

    /**
     * Horizontal manager for the status tab strip. It is lazy because it needs the fragment's
     * context.
     */
    private val mServiceTabLinearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    }

    private val mServiceLinearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    }

    /**
     * Runs a first refresh only while no projects are loaded. The 50 ms delay plus the post onto
     * the refresh layout's queue make onRefresh run after the current message is handled.
     */
    override fun setValue() {
        setupTabAdapterDefault()
        if (mAdapter.data.isEmpty()) {
            Handler().postDelayed({
                view!!.findViewById<SwipeRefreshLayout>(R.id.srl_tech_service).post {
                    mOnRefreshListener.onRefresh()
                }
            }, 50)
        }
    }

    /**
     * Returns early when tabs already exist, so both setValue and createLater can call it. The tab
     * order (-1, 1, 2, 3, 4) matters: deleteUpdateTopTabProjectStateNumber reads counts by
     * positions 0 to 4, and onGetProjectStateNumber matches the labels, so labels and order must
     * stay in step. Only the first tab starts selected.
     */
    private fun setupTabAdapterDefault() {
        if (mTabAdapter.data.isNotEmpty()) {
            return
        }
        val items: MutableList<ServiceTabAdapter.Bean> = mutableListOf()
        items.add(ServiceTabAdapter.Bean(-1, "全部", 0, true))
        items.add(ServiceTabAdapter.Bean(1, "已上架", 0))
        items.add(ServiceTabAdapter.Bean(2, "已下架", 0))
        items.add(ServiceTabAdapter.Bean(3, "审核中", 0))
        items.add(ServiceTabAdapter.Bean(4, "未通过", 0))
        mTabAdapter.apply {
            setList(items)
        }
    }

    override fun createPresenter(): ServicePresenter = ServicePresenter()

    override fun afterLayoutRes() = R.layout.fragment_service

    override fun setStatusBarColor() {
        view?.findViewById<View>(R.id.status_bar)?.apply {
            setBackgroundColor(ContextCompat.getColor(this.context, R.color.color_F9F9F9))
        }
    }

    /**
     * Sets the toolbar title without a back button or bottom line, and wires pull-to-refresh, both
     * lists and the tabs. It posts the "ServicePage" analytics event and adds a right-hand "添加"
     * button that opens the add screen with project id -1.
     */
    override fun createLater(view: View) {
        this.view!!.findViewById<ToolbarNavigationView>(R.id.toolbar_tech_service)
            .also {
                //取消Toolbar的阴影
                setToolbarNavigationTitle(
                    it,
                    "服务项目",
                    ContextCompat.getColor(
                        this.view!!.findViewById<ToolbarNavigationView>(R.id.toolbar_tech_service).context,
                        R.color.color_text_333333
                    ),
                    backVisibility = false,
                    bottomLineVisibility = false
                )
            }

        initSwipeRefreshLayout()
        initRecycle()
        setupTabAdapterDefault()
        UMUtils.postUmCustomEvent(context, "ServicePage")
        this.view!!.findViewById<ToolbarNavigationView>(R.id.toolbar_tech_service)?.apply {
            setBtnRightText("添加")
                .setBtnRightTextColor(ContextCompat.getColor(this.context, R.color.color_text_333333))
                .setBtnRightClickListener { jumpAddOnChangeService() }
        }
    }

    override fun getTechId(): Int {
        // Returns -1 when no logged-in tech is available.
        return LoginResultHelp.getTech()?.techId ?: -1
    }

    override fun getState(): Int {
        return mState
    }

    override fun getPn(): Int {
        return mPage
    }

    override fun getPs(): Int {
        // Fixed page size sent with each list request.
        return 20
    }

    /**
     * Updates each tab by its label. A null bean sets every count to 0.
     */
    override fun onGetProjectStateNumber(bean: ProjectStateNumberBean?) {
        updateTabItemNumber("全部", bean?.totalNum ?: 0)
        updateTabItemNumber("已上架", bean?.upNum ?: 0)
        updateTabItemNumber("已下架", bean?.downNum ?: 0)
        updateTabItemNumber("审核中", bean?.preAuditNum ?: 0)
        updateTabItemNumber("未通过", bean?.refuseNum ?: 0)
    }

    /**
     * Keeps topState 1 only on the first item of this response; any later item with topState 1 is
     * set to 0. For example, topStates [1, 1, 0] become [1, 0, 0]. The index restarts with each
     * page, so the first item of page 2 also keeps a 1.
     */
    override fun onGetProjectListSuccess(list: List<ProjectBean>?, total: Int?) {
        mTotal = total ?: 0
        val data: MutableList<ProjectBean> = mutableListOf()
        list?.forEachIndexed { index, projectBean ->
            projectBean.topState?.let {
                if (it == 1) {
                    projectBean.topState = if (index == 0) 1 else 0
                }
            }
            data.add(projectBean)
        }
        // Page 1 replaces the rows and then asks for fresh tab counts, posted to the list view's
        // queue. Later pages are added to the end.
        if (getPn() == 1) {
            mAdapter.setList(data)
            view!!.findViewById<SwipeRecyclerView>(R.id.rv_tech_service)?.post {
                mPresenter?.httpGetProjectStateNumber()
            }
        } else {
            mAdapter.addData(data)
        }
    }

    override fun onDeleteProjectSuccess() {
        showMsg("删除成功")
        // Counts must drop before the row is removed, because deleteUpdateTopTabProjectStateNumber
        // reads the item at the remembered position.
        deleteUpdateTopTabProjectStateNumber()
        if (_clickServiceProjectMenuPosition != -1) {
            mAdapter.data.removeAt(_clickServiceProjectMenuPosition)
            mAdapter.notifyItemRemoved(_clickServiceProjectMenuPosition)
        }
        _clickServiceProjectMenuPosition = -1
        // Reloads from page 1 so the paging and the total come from the server again.
        view!!.findViewById<SwipeRefreshLayout>(R.id.srl_tech_service)?.post {
            mOnRefreshListener.onRefresh()
        }
    }

    /**
     * A successful off-shelf goes back to page 1, and that reload fetches the tab counts again.
     */
    override fun onOffShelfProjectSuccess() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.srl_tech_service)?.post {
            mOnRefreshListener.onRefresh()
        }
    }

    /**
     * A successful top reloads the same way, so the list arrives again in the server's order.
     */
    override fun onTopProjectSuccess() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.srl_tech_service)?.post {
            mOnRefreshListener.onRefresh()
        }
    }

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * When a swipe action is pending, the base loading is shown. Otherwise the spinner appears
     * only for page-1 requests; later pages rely on the adapter's load-more footer.
     */
    override fun showLoading() {
        if (isShowLoading) {
            super.showLoading()
            return
        }
        if (getPn() == 1) {
            if (!view!!.findViewById<SwipeRefreshLayout>(R.id.srl_tech_service).isRefreshing) {
                view!!.findViewById<SwipeRefreshLayout>(R.id.srl_tech_service)
                    ?.apply { isRefreshing = true }
            }
        }
    }

    /**
     * The action path clears isShowLoading. Otherwise the spinner stops and the load-more footer
     * is always marked complete.
     */
    override fun hideLoading() {
        if (isShowLoading) {
            super.hideLoading()
            isShowLoading = false
            return
        }
        if (view!!.findViewById<SwipeRefreshLayout>(R.id.srl_tech_service).isRefreshing) {
            view!!.findViewById<SwipeRefreshLayout>(R.id.srl_tech_service)
                ?.apply { isRefreshing = false }
        }
        mAdapter.loadMoreModule.loadMoreComplete()
    }

    private fun initSwipeRefreshLayout() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.srl_tech_service)?.apply {
            setupDefaultColors()
            setOnRefreshListener(mOnRefreshListener)
        }
    }

    private fun initRecycle() {
        val metric: DisplayMetrics = resources.displayMetrics
        // Each tab is at least a fifth of the screen width, so the five tabs fill one row; for
        // example, a 1080 px screen gives 216 px.
        val minWidth: Int = metric.widthPixels / 5
        mTabAdapter.apply {
            itemMinWidth = minWidth
        }

        // item tab
        view!!.findViewById<RecyclerView>(R.id.rv_tech_service_tab)?.also {
            it.layoutManager = mServiceTabLinearLayoutManager
            it.isNestedScrollingEnabled = false
            it.adapter = mTabAdapter
        }
        // Fast clicks and clicks on the selected tab are ignored. mState changes at once, but the
        // highlight and the page-1 reload run 150 ms later. The strip scrolls so the tab is
        // visible.
        mTabAdapter.setOnItemClickListener { _, _, position ->
            if (FastClickUtil.isFastClick()) return@setOnItemClickListener
            if (position == mTabAdapter.getSelectPosition()) {
                return@setOnItemClickListener
            }
            val item: ServiceTabAdapter.Bean = mTabAdapter.getItem(position)
            mState = item.state
            view!!.findViewById<SwipeRefreshLayout>(R.id.srl_tech_service).postDelayed({
                mTabAdapter.setSelectPosition(position)
                mOnRefreshListener.onRefresh()
            }, 150)
            mServiceTabLinearLayoutManager.scrollToPosition(position)
        }

        initServiceRecyclerView()
    }

    private fun initServiceRecyclerView() {
        // 加载更多监听
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            if (mAdapter.data.size >= mTotal) {
                mAdapter.loadMoreModule.loadMoreEnd()
            } else {
                mPage++
                mPresenter?.getProjectList()
            }
        }

        // The edit callback opens the add/change screen with the row's project id. A plain row
        // click opens the details screen instead.
        mAdapter.setOnServiceAdapterListener(object : ServiceAdapter.OnServiceAdapterListener {
            override fun onChange(position: Int) {
                val item: ProjectBean = mAdapter.getItem(position)
                jumpAddOnChangeService(item.projectId)
            }
        })

        mAdapter.setOnItemClickListener { _, _, position ->
            val item: ProjectBean = mAdapter.getItem(position)
            jumpServiceProjectDetails(item.projectId)
        }

        view!!.findViewById<SwipeRecyclerView>(R.id.rv_tech_service)?.also {
            addServiceAddSwipeMenuView()
            // Sets the row spacing: 10 dp between rows, 5 dp before the first, 15 dp on the right
            // edge, and the bottom toolbar's height after the last row so it is not covered.
            val itemDecoration = CMMainLinearItemDecoration(
                resources.getDimension(R.dimen.dp_10).toInt()
            )
            itemDecoration.setLastSpacing(
                resources.getDimension(R.dimen.cm_bottom_tool_bar_view_height).toInt()
            )
            itemDecoration.setFirstSpacing(
                resources.getDimension(R.dimen.dp_5).toInt()
            )
            itemDecoration.setRightEdgeSpacing(
                resources.getDimension(R.dimen.dp_15).toInt()
            )
            it.addItemDecoration(itemDecoration)
            it.layoutManager = mServiceLinearLayoutManager
            it.adapter = mAdapter
        }

        // The empty view's add button opens the same add screen as the toolbar button.
        mAdapter.setEmptyView(getEmptyView())
    }

    /**
     * Returns the top action only for a row with state 1, topState 0 and saleState 1. It returns
     * null in every other case, when the list view is not found, or when getItem throws, since the
     * exception is swallowed.
     */
    private fun getTopMenuItem(position: Int): SwipeMenuItem? {
        val rv_tech_service: SwipeRecyclerView? = mRootView?.findViewById(R.id.rv_tech_service)
        if (rv_tech_service != null) {
            val width = resources.getDimension(R.dimen.dp_70)
            val height = resources.getDimension(R.dimen.dp_170)
            try {
                val item = mAdapter.getItem(position)
                if (item.state == 1) {
                    item.topState?.let {
                        if (it == 0 && item.saleState == 1) {
                            val item
                                    = SwipeMenuItem(context)
                                .setWidth(width.toInt())
                                .setHeight(height.toInt())
                                .setBackgroundColor(
                                    ContextCompat.getColor(
                                        rv_tech_service.context,
                                        R.color.color_FDAB4C
                                    )
                                )
                                .setTextColor(
                                    ContextCompat.getColor(
                                        rv_tech_service.context,
                                        android.R.color.white
                                    )
                                )
                                .setText("置顶")
                            return item
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
        return null
    }

    /**
     * Returns the delete action for every state except 0, or null in the same failure cases as
     * getTopMenuItem.
     */
    private fun getDeleteMenuItem(position: Int): SwipeMenuItem? {
        val rv_tech_service: SwipeRecyclerView? = mRootView?.findViewById(R.id.rv_tech_service)
        if (rv_tech_service != null) {
            val width = resources.getDimension(R.dimen.dp_70)
            val height = resources.getDimension(R.dimen.dp_170)
            try {
                val item = mAdapter.getItem(position)
                if (item.state != 0) {
                    val item
                            = SwipeMenuItem(context)
                        .setWidth(width.toInt())
                        .setHeight(height.toInt())
                        .setBackground(R.drawable.bg_tech_service_menu_item_delete)
                        .setTextColor(
                            ContextCompat.getColor(
                                rv_tech_service.context,
                                android.R.color.white
                            )
                        )
                        .setText("删除")
                    return item
                }
            } catch (e: Exception) {
            }
        }
        return null
    }

    /**
     * Returns the off-shelf action when state is not 0 and saleState is 1. This item is wider than
     * the others, at 90 dp.
     */
    private fun getOffShelfMenuItem(position: Int): SwipeMenuItem? {
        val rv_tech_service: SwipeRecyclerView? = mRootView?.findViewById(R.id.rv_tech_service)
        if (rv_tech_service != null) {
            val width = resources.getDimension(R.dimen.dp_90)
            val height = resources.getDimension(R.dimen.dp_170)
            try {
                val item = mAdapter.getItem(position)
                if (item.state != 0 && item.saleState == 1) {
                    val item
                            = SwipeMenuItem(context)
                        .setWidth(width.toInt())
                        .setHeight(height.toInt())
                        .setBackgroundColor(
                            ContextCompat.getColor(
                                rv_tech_service.context,
                                R.color.color_B8B8B8
                            )
                        )
                        .setTextColor(
                            ContextCompat.getColor(
                                rv_tech_service.context,
                                android.R.color.white
                            )
                        )
                        .setText("下架")
                    return item
                }
            } catch (e: Exception) {
            }
        }
        return null
    }

    private fun getEmptyView(): View {
        val emptyView = View.inflate(context, R.layout.empty_view_service, null)
        emptyView.findViewById<AppCompatTextView>(R.id.add_project_tv).setOnClickListener {
            jumpAddOnChangeService()
        }
        return emptyView
    }


    /** SwipeMenu start */
    private fun addServiceAddSwipeMenuView() {
        // Swipe-to-dismiss and long-press drag are turned off, so rows only open their right-side
        // menu.
        mRootView?.findViewById<SwipeRecyclerView?>(R.id.rv_tech_service)?.run {
            setItemViewSwipeEnabled(false)
            setLongPressDragEnabled(false)
            // Stores the labels on the bean in the same order the menu items are added (下架, 置顶,
            // 删除). This makes a label's index equal to the clicked item's menu position. For
            // example, a listed, untopped row with state 1 gets [下架, 置顶, 删除], and a click on index
            // 1 tops it.
            this.setSwipeMenuCreator { _, rightMenu, position ->
                if (mAdapter.data.isEmpty()) return@setSwipeMenuCreator
                rightMenu.setOrientation(LinearLayout.HORIZONTAL)
                val topMenuItem = getTopMenuItem(position)
                val offShelfMenuItem = getOffShelfMenuItem(position)
                val deleteMenuItem = getDeleteMenuItem(position)
                // If the row can't be read, no menu items are added for that position.
                try {
                    mAdapter.getItem(position).apply {
                        rightSwipeMenuItemLabels = mutableListOf()
                        offShelfMenuItem?.apply {
                            rightSwipeMenuItemLabels?.add("下架")
                        }
                        topMenuItem?.apply {
                            rightSwipeMenuItemLabels?.add("置顶")
                        }
                        deleteMenuItem?.apply {
                            rightSwipeMenuItemLabels?.add("删除")
                        }
                    }
                } catch (e: Exception) {
                    return@setSwipeMenuCreator
                }
                offShelfMenuItem?.apply {
                    rightMenu.addMenuItem(offShelfMenuItem)
                }
                topMenuItem?.apply {
                    rightMenu.addMenuItem(topMenuItem)
                }
                deleteMenuItem?.apply {
                    rightMenu.addMenuItem(deleteMenuItem)
                }
            }
            // Closes the menu first and handles only right-side menus. The clicked index is turned
            // into an action through the row's stored labels; a missing list gives an empty label,
            // which matches no branch.
            this.setOnItemMenuClickListener(
                OnItemMenuClickListener { menuBridge, position ->
                    menuBridge.closeMenu()

                    val direction = menuBridge.direction
                    if (direction == SwipeRecyclerView.RIGHT_DIRECTION) {
                        val data: ProjectBean = mAdapter.getItem(position)
                        LogUtils.d("点击右边侧滑菜单--${data.projectName}", "菜单item下标==${menuBridge.position}")
                        // Remembered for every action, but only delete success uses it.
                        _clickServiceProjectMenuPosition = position
                        val item = data.rightSwipeMenuItemLabels?.get(menuBridge.position) ?: ""
                        when (item) {
                            "置顶" -> {
                                clickMenuTop(data)
                            }
                            "下架" -> {
                                clickMenuOffShelf(data)
                            }
                            "删除" -> {
                                clickMenuDelete(data)
                            }
                        }
                    }
                }
            )
        }
    }

    /**
     * Top and off-shelf are sent at once; delete first asks for confirmation.
     */
    private fun clickMenuTop(bean: ProjectBean) {
        isShowLoading = true
        mPresenter?.topProject(bean.projectId)
    }

    private fun clickMenuOffShelf(bean: ProjectBean) {
        isShowLoading = true
        mPresenter?.offShelfProject(bean.projectId)
    }

    private fun clickMenuDelete(bean: ProjectBean) {
        showDeleteDialog(bean.projectId)
    }

    /**
     * 删除弹框
     */
    private fun showDeleteDialog(projectId: Int) {
        // "取消" only closes the dialog. "确定" sets the loading flag and sends the delete request.
        val listener: CommonDialog.Companion.OnCommonDialogListener =
            object : CommonDialog.Companion.OnCommonDialogListener {
                override fun onClickLeft(dialog: CommonDialog) {
                    dialog.dismiss()
                }

                override fun onClickRight(dialog: CommonDialog) {
                    dialog.dismiss()
                    isShowLoading = true
                    mPresenter?.deleteProject(projectId)
                }

            }
        CommonDialog.show(childFragmentManager, listener,
            "删除服务项目后不可找回，您确定是否要删除此项目", "取消", "确定")
    }
    /** SwipeMenu end */

    private fun updateTabItemNumber(label: String, number: Int) {
        mTabAdapter.updateItemNumber(label, number)
    }

    /** 删除服务项目，tab数量--*/
    private fun deleteUpdateTopTabProjectStateNumber() {
        // Lowers counts locally for the deleted row. The 全部 count always drops; saleState 1 lowers
        // 已上架 and any other value lowers 已下架. State 0 lowers 审核中 and state 2 lowers 未通过. For
        // example, a row with saleState 0 and state 2 lowers 全部, 已下架 and 未通过 by 1 each.
        if (_clickServiceProjectMenuPosition == -1) return
        val data = mAdapter.getItem(_clickServiceProjectMenuPosition)
        val state = data.state
        val saleState = data.saleState// 上下架状态（1 上架 0 下架）
        val allItemNumber = mTabAdapter.getItem(0)
        allItemNumber.number = allItemNumber.number - 1
        val saleUpItemNumber = mTabAdapter.getItem(1)
        val saleDownItemNumber = mTabAdapter.getItem(2)
        val preAuditItemNumber = mTabAdapter.getItem(3)
        val refuseItemNumber = mTabAdapter.getItem(4)
        if (saleState == 1) { // 已上架
            saleUpItemNumber.number = saleUpItemNumber.number - 1
        } else { // 已下架
            saleDownItemNumber.number = saleDownItemNumber.number - 1
        }

        if (state == 0) { // 审核中
            preAuditItemNumber.number = preAuditItemNumber.number - 1
        } else if (state == 2) { // 未通过
            refuseItemNumber.number = refuseItemNumber.number - 1
        }
        // A full refresh of the tab adapter redraws all the changed counts.
        mTabAdapter.notifyDataSetChanged()
    }

    /**
     * Project id -1 means adding a new project, and only that case posts the "AddTo" event. Fast
     * repeated clicks are ignored.
     */
    private fun jumpAddOnChangeService(projectId: Int = -1) {
        if (FastClickUtil.isFastClick()) return
        if (projectId == -1) {
            UMUtils.postUmCustomEvent(context, "AddTo")
        }

        ARouter.getInstance()
            .build("/technician/activity/add_service")
            .withInt("project_id", projectId)
            .navigation()
    }

    /**
     * 项目详情页面
     */
    private fun jumpServiceProjectDetails(projectId: Int = -1) {
        if (FastClickUtil.isFastClick()) return
        ARouter.getInstance()
            .build("/technician/activity/project_details")
            .withInt("project_id", projectId)
            .navigation()
    }

    /**
     * An updated-service event reloads from page 1.
     */
    @Subscribe
    fun onServiceUpdateSuccess(e: ServiceUpdateEventSuccess) {
        view!!.findViewById<SwipeRefreshLayout>(R.id.srl_tech_service).post {
            mOnRefreshListener.onRefresh()
        }
    }


    /**
     * A login-state change also reloads from page 1, which picks up the new tech id.
     */
    @Subscribe
    fun onLoginStateEvent(e: LoginStateEvent) {
        view!!.findViewById<SwipeRefreshLayout>(R.id.srl_tech_service).post {
            mOnRefreshListener.onRefresh()
        }
    }

    /**
     * One lazy listener is shared by pull-to-refresh, tab clicks, events, action success and the
     * first load. Setting mPage to 1 before the request makes onGetProjectListSuccess replace the
     * rows and fetch the counts.
     */
    private val mOnRefreshListener: SwipeRefreshLayout.OnRefreshListener by lazy {
        SwipeRefreshLayout.OnRefreshListener {
            mPage = 1
            mPresenter?.getProjectList()
        }
    }
}
