/*
 * Shows the result of a payment using two intent extras: a success flag and an amount. start
 * builds the route with both extras. afterLayout sets up the toolbar and uses the flag to choose
 * the success or failure view. onBackPressed reads the same flag to decide between opening the
 * main screen and closing the pay flow. A missing flag counts as failure.
 */
package com.torlemex.technician.ui.activity.pay

import android.view.View
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.manage.ActivityManage
import com.torlemex.baselib.ui.BaseActivity
import com.torlemex.common.utils.ValueUtil
import com.torlemex.technician.R
import com.torlemex.baselib.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_pay_result.*

@Route(path = "/technician/activity/pay_result")
class PayResultActivity : BaseActivity() {

    companion object {
        const val parameter_pay_type = "parameter_pay_type"
        const val parameter_pay_type_success = true
        const val parameter_pay_type_failure = false
        const val parameter_order_pay_money = "parameter_order_pay_money"

        /**
         * Pass parameter_pay_type_success (true) or parameter_pay_type_failure (false) as payType;
         * payMoney is displayed only on success.
         */
        fun start(activity: BaseActivity, payType: Boolean, payMoney: Int) {
            ARouter.getInstance().build("/technician/activity/pay_result")
                .withBoolean(parameter_pay_type, payType)
                .withInt(parameter_order_pay_money, payMoney)
                .navigation(activity)
        }
    }

    // This is read on first access, and only setPaySuccess reads it, so a failure screen never
    // touches the extra.
    private val payMoney by lazy {
        // A missing amount, or no extras at all, is 0.
        intent.extras?.getInt(parameter_order_pay_money,0) ?: 0
    }

    override fun onBackPressed() {
        // Missing extras or a missing flag give false here, so pressing back on an unknown result
        // takes the failure route.
        if (intent.extras?.getBoolean(parameter_pay_type,false) == true){
            backHome()
        }else{
            jumpBond()
        }
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_pay_result
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setColor(
            this,
            ContextCompat.getColor(this, R.color.color_F9F9F9),
            0
        )
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayout() {
        setToolbarNavigationTitle(
            toolbar_pay_result,
            backResId = R.mipmap.iv_back_black,
            backVisibility = true
        )

        // This uses the same test as onBackPressed, so the displayed state and the back behaviour
        // always match.
        if (intent.extras?.getBoolean(parameter_pay_type,false) == true){
            setPaySuccess()
        }else{
            setPayFailure()
        }

        //返回首页
        btn_pay_result_success_back_home.setOnClickListener {
            println("返回首页")
            backHome()
        }

        //查看保证金
        btn_pay_result_success_look_bond.setOnClickListener {
            println("保证金")
            jumpBond()
        }
    }

    private fun setPaySuccess(){
        tv_pay_result_tip.visibility = View.VISIBLE
        // The amount goes through ValueUtil.money_points_transition before it is put into the
        // text. A payMoney of 0, from missing extras, still produces a line.
        val trim = "实付￥${ValueUtil.money_points_transition(payMoney)}元"
        iv_pay_result.setImageResource(R.mipmap.iv_pay_result_success)
        tv_pay_result_label.text = resources.getString(R.string.pay_success_label)
        tv_pay_result_success_hint.text = trim
    }

    private fun setPayFailure(){
        // INVISIBLE rather than GONE keeps the tip's space, so the layout does not shift between
        // the two states.
        tv_pay_result_tip.visibility = View.INVISIBLE
        iv_pay_result.setImageResource(R.mipmap.iv_pay_result_failure)
        tv_pay_result_label.text = resources.getString(R.string.pay_failure_label)
        // The hint is cleared so that no amount text appears on failure.
        tv_pay_result_success_hint.text = ""
    }

    private fun backHome() {
        // This opens the main screen and then finishes this one, so the result page does not stay
        // on the back stack.
        ARouter.getInstance().build("/technician/activity/technicianMain").navigation(this)
        finish()
    }

    private fun jumpBond() {
        // It asks ActivityManage to finish ConfirmOrderPayActivity and then closes this page, so
        // neither payment screen stays open behind the user.
        ActivityManage.getInstance().finishActivity(ConfirmOrderPayActivity::class.java)
        finish()
    }
}
