/*
 * createLater builds the toolbar with a read-all button and wires each row. onResume asks the
 * presenter for the counts each time the screen comes to the front. onGetMessageCountSuccess then
 * fills five badges from three sources: the server bean, the IM service and the Qiyu SDK.
 * getTechId, getMsgType, getPn and getPs answer the shared MessageContract view. The list and
 * single-read callbacks do nothing here, since this screen shows no list.
 */
package com.torlemex.technician.ui.activity.msg

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.qiyukf.unicorn.api.Unicorn
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.baselib.utils.FastClickUtil
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.technician.R
import com.torlemex.technician.api.MessageBean
import com.torlemex.technician.api.MessageCountBean
import com.torlemex.technician.mvp.contract.MessageContract
import com.torlemex.technician.mvp.presenter.MessagePresenter

/**
 * 消息中心: the unread count of each server message type (order assistant 1, notices 2, offers 3,
 * as MessageListActivity titles them), the IM chat and customer-service (Qiyu) unread counts that
 * the Mine tab adds into its badge, and read-all. A type row opens its message_list; reading there
 * posts MessageManagerTotalEvent, on which MessagePresenter fetches the counts again.
 */
@Route(path = "/technician/activity/messageManager")
class MessageManagerAct : BaseMvpActivity<MessageContract.View, MessagePresenter>(), MessageContract.View {

    override fun afterLayoutRes(): Int = R.layout.activity_message_manager

    override fun createPresenter(): MessagePresenter = MessagePresenter()

    override fun setStatusBarColor() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.color_F9F9F9), 0)
        StatusBarUtil.setLightMode(this)
    }

    override fun createLater() {
        setToolbarNavigationTitle(
            toolbarView = findViewById(R.id.toolbar_message_manager),
            title = "消息中心",
            titleColor = ContextCompat.getColor(this, R.color.color_text_333333),
            backResId = R.mipmap.iv_back_black,
            bgColor = ContextCompat.getColor(this, R.color.color_F9F9F9),
            bottomLineColor = ContextCompat.getColor(this, R.color.color_E1E1E1)
        )
        findViewById<ToolbarNavigationView>(R.id.toolbar_message_manager)
            ?.setBtnRightText("全部已读")
            ?.setBtnRightClickListener {
                // A second tap inside FastClickUtil's window is dropped, so read-all is not
                // requested twice.
                if (FastClickUtil.isFastClick()) return@setBtnRightClickListener
                mPresenter?.httpMessageReadAll(MessageContract.message_read_all_show_type_other)
            }
        // Each row passes its msgType extra to the list screen: 1 for orders, 2 for notices and 3
        // for ads. Each value matches the server count shown in that row's badge.
        findViewById<AppCompatTextView>(R.id.tv_message_manager_order).setOnClickListener { jumpMessageList(1) }
        findViewById<AppCompatTextView>(R.id.tv_message_manager_notify).setOnClickListener { jumpMessageList(2) }
        findViewById<AppCompatTextView>(R.id.tv_message_manager_ad).setOnClickListener { jumpMessageList(3) }
        findViewById<AppCompatTextView>(R.id.tv_message_manager_customer).setOnClickListener {
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            // The customer-service row opens an app-module route by path rather than a message
            // list, so it carries no msgType.
            ARouter.getInstance().build("/app/activity/customerServiceStaff").navigation(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // Counts are fetched on every resume, so returning from a list or chat screen shows fresh
        // numbers.
        mPresenter?.getMessageCount()
    }

    private fun jumpMessageList(msgType: Int) {
        if (FastClickUtil.isFastClick()) return
        ARouter.getInstance().build("/technician/activity/message_list")
            .withInt("msgType", msgType)
            .navigation(this)
    }

    /**
     * With no logged-in technician, the presenter receives -1.
     */
    override fun getTechId(): Int = LoginResultHelp.getTech()?.techId ?: -1

    /**
     * This screen reports type 0, page 1 and size 20, and makes no list request of its own.
     */
    override fun getMsgType(): Int = 0

    override fun getPn(): Int = 1

    override fun getPs(): Int = 20

    /**
     * A null bean gives 0 for the three server badges, and 0 renders as empty text.
     */
    override fun onGetMessageCountSuccess(bean: MessageCountBean?) {
        setCount(R.id.tv_message_manager_order_num, bean?.msgOrderNum ?: 0)
        setCount(R.id.tv_message_manager_notify_num, bean?.msgNotifyNum ?: 0)
        setCount(R.id.tv_message_manager_ad_num, bean?.msgAdNum ?: 0)
        // The IM and customer-service counts are read from their SDKs at the moment the server
        // counts arrive, not from the bean.
        setCount(R.id.tv_message_manager_im_num, NIMClient.getService(MsgService::class.java).totalUnreadCount)
        setCount(R.id.tv_message_manager_customer_num, Unicorn.getUnreadCount())
    }

    // The same form as the Mine tab's badge: nothing below 1, the number up to 99, then "99+".
    private fun setCount(id: Int, count: Int) {
        // Worked values: 0 gives empty text, 5 gives "5" and 150 gives "99+". A missing view is
        // skipped by the ?. call.
        findViewById<AppCompatTextView>(id)?.text = when {
            count < 1 -> ""
            count > 99 -> "99+"
            else -> count.toString()
        }
    }

    override fun onMessageReadAllSuccess() {
        showMsg("已全部标为已读")
    }

    override fun onReadMessageSuccess(pos: Int?) {
    }

    override fun onGetMessageListSuccess(list: List<MessageBean>?, total: Int?) {
    }
}
