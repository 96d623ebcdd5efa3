/*
 * Shows an online customer-service chat screen that other code opens through its ARouter path.
 * Once the layout is in place it checks that the Unicorn SDK is initialized, and if not it shows a
 * toast and closes. Otherwise it sets up the toolbar, hides the phone button and puts the SDK's
 * chat fragment into the content container. When the screen is destroyed it posts an event on
 * EventBus so that message counts are updated.
 */
package com.torlemex.app.technician.customer

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Route
import com.torlemex.app.technician.R
import com.torlemex.baselib.ext.showToast
import com.torlemex.baselib.ui.BaseActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.common.event.MessageManagerTotalEvent
import com.torlemex.baselib.utils.StatusBarUtil
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.Unicorn

import org.greenrobot.eventbus.EventBus

@Route(path = "/app/activity/customerServiceStaff")
class CustomerServiceStaffAct : BaseActivity() {

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayout() {
        // Without an initialized SDK the chat fragment cannot be built, so return right after
        // finish() to skip every later step.
        if (!Unicorn.isInit()) {
            showToast("用户信息获取失败，请重新登录!!")
            finish()
            return
        }
        setToolbarNavigationTitle(
            toolbarView = findViewById<ToolbarNavigationView>(R.id.toolbar_customer_service_staff),
            title = "在线客服",
            titleColor = ContextCompat.getColor(this, R.color.color_text_333333),
            backResId = R.mipmap.iv_back_black,
            bgColor = ContextCompat.getColor(this, android.R.color.transparent),
            bottomLineColor = ContextCompat.getColor(this, R.color.color_E1E1E1)
        )
        // The safe call means nothing happens if the layout has no such button.
        findViewById<AppCompatImageView>(R.id.btn_customer_service_staff_phone)?.visibility = View.GONE
        initYsf()
    }

    private fun initYsf() {
        try {
            val linearLayout = LinearLayout(this)
            linearLayout.orientation = LinearLayout.HORIZONTAL
            linearLayout.gravity = Gravity.CENTER

            // Builds the chat fragment from the SDK and passes it the horizontal, centered layout
            // made above.
            val serviceMessageFragment = Unicorn.newServiceFragment(
                "",
                ConsultSource(
                    "", // 咨询入口页面的URL
                    "", // 咨询入口页面标题
                    "" // 传递自定义参数到对方客户端或客服系统
                ),
                linearLayout
            )

            val customerServiceSupportFm = supportFragmentManager
            val customerServiceSupportTransaction =
                customerServiceSupportFm.beginTransaction()
            customerServiceSupportTransaction.replace(
                R.id.fl_customer_service_staff_content,
                serviceMessageFragment
            )
            // Unlike commit(), this does not throw if the activity's state has already been saved,
            // but the change may then be lost when the state is restored.
            customerServiceSupportTransaction.commitAllowingStateLoss()
        } catch (e: Exception) {
            showToast("聊天系统构建失败，请点击右上角拨号按钮联系客服")
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // 触发更新消息数
        EventBus.getDefault().post(MessageManagerTotalEvent())
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_customer_service_staff
    }
}
