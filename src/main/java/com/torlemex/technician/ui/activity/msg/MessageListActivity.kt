/*
 * Shows a paged list of messages of one type and, when one is tapped, marks it read and opens the
 * screen its link names. The type comes from the launching intent's extras. The presenter reads
 * the technician id, type, page size and page number back through this view's getters, then
 * delivers results to onGetMessageListSuccess. mPage is the shared cursor: pull-to-refresh resets
 * it to 1 and load-more increments it, each before calling getMessageList. The swipe spinner
 * serves as the loading indicator, and hideLoading also settles the load-more footer.
 */
package com.torlemex.technician.ui.activity.msg

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.utils.GsonUtils
import com.torlemex.common.setupDefaultColors
import com.torlemex.technician.R
import com.torlemex.technician.adapter.MessageListAdapter
import com.torlemex.technician.api.MessageBean
import com.torlemex.technician.api.MessageCountBean
import com.torlemex.technician.mvp.contract.MessageContract
import com.torlemex.technician.mvp.presenter.MessagePresenter
import com.torlemex.baselib.utils.StatusBarUtil

@Route(path = "/technician/activity/message_list")
class MessageListActivity : BaseMvpActivity<MessageContract.View, MessagePresenter>(), MessageContract.View {

    /**
     * Message type sent with every request; stays 1 when the intent carries no extras.
     */
    private var mMsgType = 1

    /**
     * Page number returned by getPn; page 1 means the next result replaces the list instead of
     * appending.
     */
    var mPage = 1
    /**
     * Total from the last response; -1 until the first page arrives, 0 when the response has no
     * total.
     */
    private var mTotal = -1

    /**
     * Toolbar title derived from mMsgType; stays empty when extras are absent or the type is not
     * 1, 2 or 3.
     */
    private var msgTitle = ""

    private val mAdapter: MessageListAdapter by lazy {
        MessageListAdapter()
    }

    /**
     * Shared by the swipe gesture and the first load, so both reset to page 1 before fetching.
     */
    private val mOnRefreshListener: SwipeRefreshLayout.OnRefreshListener by lazy {
        SwipeRefreshLayout.OnRefreshListener {
            mPage = 1
            mPresenter?.getMessageList()
        }
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_message_list
    }

    override fun createPresenter(): MessagePresenter {
        return MessagePresenter()
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.color_F9F9F9), 0)
        StatusBarUtil.setLightMode(this)
    }

    override fun createLater() {
        intent?.extras?.run {
            // getInt yields 0 when the key is missing, which picks the empty title and also sends
            // type 0 with requests.
            mMsgType = getInt("msgType")
            msgTitle = when (mMsgType) {
                1 -> {
                    "订单助手"
                }
                2 -> {
                    "通知消息"
                }
                3 -> {
                    "优惠活动"
                }
                else -> {
                    ""
                }
            }
        }

        setToolbarNavigationTitle(
            toolbarView = findViewById(R.id.toolbar_message_list),
            title = msgTitle,
            titleColor = ContextCompat.getColor(this, R.color.color_text_333333),
            backResId = R.mipmap.iv_back_black,
            bgColor = ContextCompat.getColor(this, R.color.color_F9F9F9),
            bottomLineColor = ContextCompat.getColor(this, R.color.color_E1E1E1)
        )

        initSwipeRefreshLayout()
        initRecyclerView()
        // Posting to the root view defers the first fetch until layout is done; the spinner is
        // turned on by showLoading, not by this call.
        findViewById<LinearLayoutCompat>(R.id.ll_message_list_root)?.post {
            //布局完成后触发首次刷新
            mOnRefreshListener.onRefresh()
        }
    }


    private fun initRecyclerView() {
        //加载更多
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            // With 20 per page and a total of 45, the listener requests page 3 after 40 items
            // load; once 45 are shown, 45 >= 45 ends load-more. Before any response, mTotal is -1,
            // so this always ends.
            if (mAdapter.data.size >= mTotal) {
                mAdapter.loadMoreModule.loadMoreEnd()
            } else {
                mPage++
                mPresenter?.getMessageList()
            }
        }
        mAdapter.setOnItemClickListener { _, _, position ->
            val bean = mAdapter.getItem(position)
            // The read request and the navigation run together; onReadMessageSuccess ignores the
            // result, so the list item is not updated here.
            mPresenter?.readMessage(bean.messageId)
            jumpActivity(bean)
        }
        mAdapter.setEmptyView(R.layout.view_empty_message_list)
        findViewById<RecyclerView>(R.id.rv_message_list)?.run {
            layoutManager = LinearLayoutManager(this@MessageListActivity)
            adapter = mAdapter
        }

    }

    override fun getTechId(): Int {
        // Falls back to 0 when no technician login is stored.
        return LoginResultHelp.getTech()?.techId ?: 0
    }

    override fun getMsgType(): Int {
        return mMsgType
    }

    /**
     * Fixed page size; the load-more arithmetic depends on pages of this size.
     */
    override fun getPs(): Int {
        return 20
    }

    override fun getPn(): Int {
        return mPage
    }

    override fun onGetMessageListSuccess(list: List<MessageBean>?, total: Int?) {
        // A null total becomes 0, so the next load-more ends at once.
        mTotal = total ?: 0
        val temp = ArrayList<MessageBean>()
        // A null list is treated as empty: on page 1 it clears the adapter and shows the empty
        // view; on later pages nothing is appended.
        list?.run {
            temp.addAll(this)
        }
        if (mPage == 1) {
            mAdapter.setList(temp)
        } else {
            mAdapter.addData(temp)
        }
    }

    private fun initSwipeRefreshLayout() {
        findViewById<SwipeRefreshLayout>(R.id.srl_message_list)?.run {
            setupDefaultColors()
            setOnRefreshListener(mOnRefreshListener)
        }
    }

    override fun onReadMessageSuccess(obj: Int?) {
        //doNothing
    }

    override fun onMessageReadAllSuccess() {
        //doNothing
    }

    override fun onGetMessageCountSuccess(bean: MessageCountBean?) {
        //doNothing
    }

    override fun showLoading() {
        // The guard sets isRefreshing only when it would change, which covers both a user swipe
        // and a programmatic load.
        if (findViewById<SwipeRefreshLayout>(R.id.srl_message_list)?.isRefreshing == false) {//如果不在刷新状态
            findViewById<SwipeRefreshLayout>(R.id.srl_message_list)?.isRefreshing = true//改变刷新状态
        }
    }

    override fun hideLoading() {
        if (findViewById<SwipeRefreshLayout>(R.id.srl_message_list)?.isRefreshing == true) {//如果在刷新状态
            findViewById<SwipeRefreshLayout>(R.id.srl_message_list)?.isRefreshing = false//改变刷新状态
        }
        // Completing the load-more state lets the adapter trigger the next page on a later scroll.
        mAdapter.loadMoreModule.loadMoreComplete()
    }

    /**
     * Shape used to parse linkParam for order-detail links; only orderNo is read.
     */
    data class OrderNum(val orderNo: String?)

    private fun jumpActivity(bean: MessageBean) {
        /**
         * A link matching no case falls to the empty else, so the tap only marks the message read.
         */
        when (bean.link) {
            "techHome" -> {//首页
                // Each main-screen link opens the same route and differs only in the select_type
                // tab index passed.
                ARouter.getInstance().build("/technician/activity/technicianMain")
                    .withInt("select_type", 5)
                    .navigation()
            }
            "techOrder" -> {//我的订单
                ARouter.getInstance().build("/technician/activity/technicianMain")
                    .withInt("select_type", 3)
                    .navigation()
            }
            "timePage" -> {//我的收入
                ARouter.getInstance().build("/technician/activity/technicianMain")
                    .withInt("select_type", 1).navigation()
            }
            "techService" -> {//我的服务
                ARouter.getInstance().build("/technician/activity/technicianMain")
                    .withInt("select_type", 2).navigation()
            }
            "techTorleMex" -> {//我的出摩
                ARouter.getInstance().build("/technician/activity/technicianMain")
                    .withInt("select_type", 4).navigation()
            }
            "techIncome" -> {//收入统计
                ARouter.getInstance().build("/technician/activity/income_statistics")
                    .navigation()
            }
            "techWallet" -> {//我的钱包
                ARouter.getInstance().build("/technician/activity/my_wallet").navigation()
            }
            "techTime" -> {//我的上钟时间
                ARouter.getInstance().build("/technician/activity/service_hours")
                    .navigation()
            }
            "techBond" -> {//我的保证金
                ARouter.getInstance().build("/technician/activity/security_money")
                    .navigation()
            }
            "techStudy" -> {//技师学习
                ARouter.getInstance().build("/technician/activity/greenhand")
                    .navigation()
            }
            "techProxy" -> {//我的导师
                ARouter.getInstance().build("/technician/activity/mentorBinding")
                    .navigation()
            }
            "techInfo" -> {//基本信息
                ARouter.getInstance().build("/technician/activity/personInfo")
                    .navigation()
            }
            "techComment" -> {//用户评价
                ARouter.getInstance().build("/technician/activity/user_evaluation")
                    .navigation()
            }
            "techMsgList" -> {//到消息列表
                // The target is the message list, so this screen closes instead of opening
                // another.
                finish()
            }
            "orderDetail" -> {//订单详情

                // If linkParam has no orderNo, or parsing yields null, orderNo becomes empty and
                // no navigation happens.
                val num: OrderNum? =
                    GsonUtils.stringToJson(bean.linkParam, OrderNum::class.java)
                val orderNo = num?.orderNo ?: ""
                if (orderNo.isNotEmpty()) {
                    ARouter.getInstance().build("/technician/activity/order_details")
                        .withString("parameter_order_no", orderNo).navigation()
                }
            }
            else -> {

            }
        }
    }


}
