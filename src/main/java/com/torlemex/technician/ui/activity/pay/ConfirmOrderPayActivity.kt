/*
 * Lets the user pick balance, Alipay or WeChat payment for an amount passed in the intent extras,
 * then starts payment through ConfirmOrderPayPresenter. createLater reads the amount, builds the
 * three options and asks a second WalletPresenter for the balance, which may mark the balance
 * option as insufficient. The confirm button calls payBond, and getPayMethod, getOrderFree and
 * getTechId expose the chosen method, the amount and the technician id. The presenter answers
 * through onPayBondSuccess, an Alipay order string or WeChat parameters. Alipay results come back
 * through mHandler and WeChat results through an EventBus event, and every outcome ends in
 * jumpPayResult.
 */
package com.torlemex.technician.ui.activity.pay

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.LogUtils
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.baselib.utils.GsonUtils
import com.torlemex.common.event.WxPaySuccess
import com.torlemex.common.utils.ValueUtil
import com.torlemex.common.utils.WXUtil
import com.torlemex.technician.R
import com.torlemex.technician.adapter.ChoosePayAdapter
import com.torlemex.technician.api.OrderWxPayBean
import com.torlemex.technician.api.WalletBean
import com.torlemex.technician.bus.UpdateSecurityMoneyEvent
import com.torlemex.technician.mvp.contract.WalletContract
import com.torlemex.technician.mvp.presenter.WalletPresenter
import com.torlemex.technician.ui.activity.pay.mvp.contract.ConfirmOrderPayContract
import com.torlemex.technician.ui.activity.pay.mvp.presenter.ConfirmOrderPayPresenter
import com.torlemex.baselib.utils.StatusBarUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.HashMap

/**
 * 确认订单页面
 *
 */
@Route(path = "/technician/activity/confirm_order_pay")
class ConfirmOrderPayActivity : BaseMvpActivity<ConfirmOrderPayContract.View, ConfirmOrderPayPresenter>(), ConfirmOrderPayContract.View, WalletContract.View {


    /**
     * Holds the extras key under which callers pass the amount that createLater reads.
     */
    object Config {
        const val parameter_order_pay_money = "parameter_order_pay_money"
    }

    private lateinit var mAdapter: ChoosePayAdapter

    /**
     * 所要支付的金额
     */
    private var _orderPayMoney: Int = 0

    /**
     * Created in createPresenter, attached in afterLayout, then detached and nulled in onDestroy,
     * so its wallet callbacks only reach this screen while it is alive.
     */
    private var mMyWalletPresenter: WalletPresenter? = null

    /**
     * The wallet presenter is built here so that it already exists when afterLayout attaches it.
     */
    override fun createPresenter(): ConfirmOrderPayPresenter {
        mMyWalletPresenter = WalletPresenter()
        return ConfirmOrderPayPresenter()
    }

    override fun afterLayout() {
        super.afterLayout()
        mMyWalletPresenter?.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mMyWalletPresenter?.detachView()
        mMyWalletPresenter = null
    }

    override fun afterLayoutRes(): Int = R.layout.activity_confirm_order_pay

    override fun setStatusBarColor() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.bg_app_color_F9F9F9), 0)
        StatusBarUtil.setLightMode(this)
    }

    override fun createLater() {
        val bd: Bundle? = intent.extras
        // A missing bundle or key leaves the amount at 0.
        _orderPayMoney = bd?.getInt(Config.parameter_order_pay_money, 0) ?: 0
        findViewById<ToolbarNavigationView>(R.id.toolbar_confirm_order_pay).apply {
            setToolbarNavigationTitle(
                this,
                "确认订单",
                ContextCompat.getColor(this@ConfirmOrderPayActivity, R.color.color_text_333333),
                R.mipmap.iv_back_black,
                true,
                true,
                ContextCompat.getColor(this@ConfirmOrderPayActivity, R.color.color_F9F9F9)
            )
        }

        // initRecycler must run first, because initEvent and setupDefault read the lateinit
        // mAdapter and would throw if it were unset.
        initRecycler()
        initEvent()
        setupDefault()

        // The no-argument Handler posts to the current thread's looper, so the balance request
        // starts 50 ms later on the UI thread.
        Handler().postDelayed({

            mMyWalletPresenter?.getWallet()
        }, 50)
    }

    /**
     * The payType values follow setupDefault: 1 is Alipay, 2 is WeChat and 3 is balance. With no
     * selection or any other value it returns -1.
     */
    override fun getPayMethod(): Int {
        val payType = mAdapter.getSelectBean()?.payType
        return when (payType) {
            1 -> 1
            2 -> 2
            3 -> 3
            else -> {
                -1
            }
        }
    }

    override fun getOrderFree(): Int {
        return _orderPayMoney
    }

    override fun getTechId(): Int {
        // Returns -1 when no technician is logged in.
        return LoginResultHelp.getTech()?.techId ?: -1
    }

    override fun onPayBondSuccess() {
        jumpPayResult(true)
    }

    override fun onOrderAliPaySuccess(data: String?) {
        // A null order string becomes empty, and aliPay ignores an empty string.
        aliPay(data ?: "")
    }

    override fun onOrderWeChatPaySuccess(data: OrderWxPayBean?) {
        wxPay(data)
    }

    override fun onGetWalletSuccess(bean: WalletBean?) {
        if (bean != null) {

            val title = "当前账户余额：${ValueUtil.money_points_transition(bean.walletAmount)}元"
            // For example, a balance of 500 against an order of 800 shows the shortfall text. An
            // equal balance counts as enough and leaves the subtitle empty.
            val subtitle = if (bean.walletAmount >= _orderPayMoney) ""
            else {
                "余额不足，请选择其他支付方式"
            }

            mAdapter.updateWalletAmount(title, subtitle)
        }
    }

    private fun initRecycler() {
        mAdapter = ChoosePayAdapter()
        findViewById<RecyclerView>(R.id.rv_confirm_order_pay).apply {
            adapter = mAdapter
        }
    }

    private fun initEvent() {
        mAdapter.setOnItemClickListener { _, _, position ->
            mAdapter.setSelectPosition(position)

            // The button is enabled only when the newly selected bean's hint is null or empty.
            updatePayEnabled(mAdapter.getSelectBean()?.hint.isNullOrEmpty())
        }
        findViewById<AppCompatTextView>(R.id.btn_confirm_order_pay_confirm_pay).setOnClickListener {
            mPresenter?.payBond()
        }
    }

    private fun setupDefault() {

        val money = "￥" + ValueUtil.money_points_transition(_orderPayMoney)
        findViewById<AppCompatTextView>(R.id.tv_confirm_order_pay_money).text = money

        val list: MutableList<ChoosePayAdapter.Bean> = mutableListOf()

        // The balance option comes first and shows a zero placeholder until onGetWalletSuccess
        // replaces it.
        list.add(
            ChoosePayAdapter.Bean(
                3,
                icon = R.mipmap.iv_pay_type_balance,
                name = "余额支付",
                balance = "当前账户余额：0.00元"
            )
        )


        list.add(
            ChoosePayAdapter.Bean(
                1,
                icon = R.mipmap.iv_pay_type_alipay,
                name = "支付宝支付"
            )
        )

        list.add(
            ChoosePayAdapter.Bean(
                2,
                icon = R.mipmap.iv_pay_type_wechat,
                name = "微信支付"
            )
        )

        mAdapter.setDiffNewData(list)

        // With no selection yet, the button stays disabled even though isEnabled defaults to true.
        updatePayEnabled()
    }

    private fun updatePayEnabled(isEnabled: Boolean = true) {

        val isSelect = mAdapter.getSelectBean() != null
        // This colour is used as the button's background, not its text colour.
        val btnTextColor = if (isSelect && isEnabled)
            ContextCompat.getColor(this.applicationContext, R.color.color_F14849)
        else
            ContextCompat.getColor(
                this.applicationContext,
                R.color.color_E1E1E1
            )

        findViewById<AppCompatTextView>(R.id.btn_confirm_order_pay_confirm_pay).apply {
            this.isEnabled = isSelect && isEnabled
            setBackgroundColor(btnTextColor)
        }
    }

    private fun jumpPayResult(isSuccess: Boolean) {
        // The event is posted on both success and failure. Result 222 is set only on success, and
        // then the result screen opens with the same amount.
        EventBus.getDefault().post(UpdateSecurityMoneyEvent(false))
        if (isSuccess) setResult(222)
        PayResultActivity.start(this@ConfirmOrderPayActivity, isSuccess, _orderPayMoney)
    }


    override fun useEventBus(): Boolean {
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // When a child screen started with request code 111 returns 222, the 222 is passed on to
        // this screen's caller and this screen closes.
        if (requestCode == 111 && resultCode == 222) {


            setResult(222)
            finish()

        }
    }

    @Subscribe
    fun onWxPayEventSuccess(w: WxPaySuccess) {

        // Code 0 counts as success, and any other code opens the result screen as a failure.
        if (w.code != 0) {

            (jumpPayResult(false))
        } else {
            jumpPayResult(true)
        }
    }


    /**
     * @desc 微信方法
     * @parm data 微信接口返回参数
     */
    private fun wxPay(data: OrderWxPayBean?) {
        // Null parameters do nothing, so no result screen appears.
        if (data != null) {
            WXUtil.instance.weChatPay(
                this,
                data.appid,
                data.packageStr,
                data.partnerid,
                data.prepayid,
                data.sign,
                data.timestamp,
                data.noncestr
            )
        }
    }

    /**
     * 支付宝支付
     */
    private fun aliPay(orderInfo: String) {
        // An empty order string returns without any result screen.
        if (orderInfo.isEmpty()) return
        val payRunnable = Runnable {
            // 构造PayTask 对象
            val alipay = PayTask(this)
            // 调用支付接口，获取支付结果
            val result = alipay.payV2(orderInfo, true)

            // payV2 blocks, so it runs on a worker thread, and its result is handed to mHandler to
            // be handled on the thread that created the handler.
            val msg = Message()
            // aliPaySdkPayFlag is declared below mHandler, but it is set during construction,
            // before this runnable can run.
            msg.what = aliPaySdkPayFlag
            msg.obj = result
            mHandler.sendMessage(msg)
        }

        // 在子线程中调用支付接口
        Thread(payRunnable).start()
    }

    /**
     * 处理阿里支付结果
     */
    private val mHandler = Handler(
        Handler.Callback {
            // A String result is parsed as JSON, and a HashMap has its resultStatus compared as
            // text. In both cases 9000 means success. An empty string, any other type or an
            // exception opens no result screen.
            if (it.what == aliPaySdkPayFlag) {
                try {
                    LogUtils.e(it.obj.toString())
                    if (it.obj is String) {
                        if ((it.obj as String).isEmpty()) {
                            return@Callback true
                        }

                        val aliPayResultBean = GsonUtils.stringToJson(
                            it.obj as String,
                            AliPayResultBean::class.java
                        )
                        // A null parse result also counts as failure.
                        if (aliPayResultBean?.resultStatus != 9000) {
                            jumpPayResult(false)
                        } else {
                            jumpPayResult(true)
                        }
                    } else {
                        if (it.obj is HashMap<*, *>) {
                            val resultStatus = (it.obj as HashMap<*, *>)["resultStatus"].toString()
                            if (resultStatus != "9000") {
                                jumpPayResult(false)
                            } else {
                                jumpPayResult(true)
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            }
            // Returning true marks every message as handled.
            true
        }
    )

    private val aliPaySdkPayFlag = 1

    /**
     * Gson target for an Alipay result that arrives as a JSON string. resultStatus is compared
     * with 9000.
     */
    data class AliPayResultBean(
        val resultStatus: Int,
        val result: String?,
        val memo: String
    )

    /**
     * Left empty, so this callback has no effect on the screen.
     */
    override fun onGetBordSuccess(bean: Int?) {

    }
}
