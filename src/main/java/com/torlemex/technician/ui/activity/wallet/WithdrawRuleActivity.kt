/*
 * Shows a static withdrawal-rules page. afterLayout sets the toolbar title, then builds the five
 * rule items as one string that includes the customer service phone from resources. It colors a
 * fixed character range and puts the result in tv_withdraw_rule.
 */
package com.torlemex.technician.ui.activity.wallet

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.torlemex.baselib.ui.BaseActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.technician.R
import com.torlemex.baselib.utils.StatusBarUtil

/**
 * 提现规则
 */
@Route(path = "/technician/activity/withdrawRule")
class WithdrawRuleActivity : BaseActivity() {

    override fun afterLayoutRes(): Int = R.layout.activity_withdraw_rule

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayout() {
        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_withdraw_rule), "提现规则",
            ContextCompat.getColor(this, R.color.color_text_333333), R.mipmap.iv_back_black
        )
        setupDefault()
    }

    private fun setupDefault() {
        // The phone number is inserted in item 5, after the colored range, so its length does not
        // move the highlight.
        val customerServicePhone = resources.getString(R.string.customer_service_phone)
        val span = SpannableString("1、用户在触摩技师端进行提现，需收取1%的手续费,计算公式如下:" +
                "\n到账金额=提现金额-提现金额*1%手续费;" +
                "\n2、提现办理时间：每周工作日，提现后3个工作日到账;" +
                "\n3、最高提现额度：现APP最高提现金额单笔上限为10000元整;" +
                "\n4、提现到账时间：提现成功后一般将在1-3个工作日到账，周末顺延。如逾期未到账，请查询银行卡出入账明细和触摩技师端APP个人中心余额是否退回;" +
                "\n5、如在提现过程中有任何疑问，请致电触摩平台客服电话：$customerServicePhone。" +
                "\n")

        // Offsets 32 to 54 are fixed. Item 1's first line is 32 characters, so the range covers
        // the line break and the fee formula line. Editing the text before index 54 shifts which
        // characters get the color.
        span.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    this,
                    R.color.color_text_F14849
                )
            ),
            32,
            54,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // The highlight is kept because a SpannableString is assigned, not a plain string.
        findViewById<AppCompatTextView>(R.id.tv_withdraw_rule).text = span
    }
}
