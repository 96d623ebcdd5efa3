/*
 * Shows the technician's wallet balance and links to the bank card, account flow and withdraw
 * screens. Every refresh path (the pull-to-refresh gesture, each onStart, and a matching result
 * from the withdraw screen) calls the same lazy listener, which asks WalletPresenter for the
 * wallet. The presenter reports back through onGetWalletSuccess, which fills the balance text, and
 * through showLoading and hideLoading, which drive the SwipeRefreshLayout spinner.
 */
package com.torlemex.technician.ui.activity.wallet

import android.content.Intent
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.common.setupDefaultColors
import com.torlemex.common.utils.ValueUtil
import com.torlemex.technician.R
import com.torlemex.technician.api.WalletBean
import com.torlemex.technician.mvp.contract.WalletContract
import com.torlemex.technician.mvp.presenter.WalletPresenter
import com.torlemex.baselib.utils.StatusBarUtil

/**
 * 我的钱包
 */
@Route(path = "/technician/activity/my_wallet")
class MyWalletActivity : BaseMvpActivity<WalletContract.View, WalletPresenter>(), WalletContract.View {

    /**
     * One listener instance is shared by the swipe gesture, onStart and onActivityResult. If
     * mPresenter is null, a refresh does nothing and the spinner is never touched.
     */
    private val mOnRefreshListener: SwipeRefreshLayout.OnRefreshListener by lazy {
        SwipeRefreshLayout.OnRefreshListener {
            mPresenter?.getWallet()
        }
    }

    /**
     * onStart runs each time the screen becomes visible again, so the balance is fetched again
     * after returning from any screen opened here.
     */
    override fun onStart() {
        super.onStart()
        findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.srl_my_wallet)
            .post {
                mOnRefreshListener.onRefresh()
            }
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        //设置字体颜色的状态栏
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayoutRes(): Int = R.layout.activity_my_wallet

    override fun createPresenter(): WalletPresenter = WalletPresenter()

    override fun createLater() {
        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_income_statistics), "我的钱包",
            ContextCompat.getColor(this, R.color.color_text_333333), R.mipmap.iv_back_black
        )

        initSwipeRefreshLayout()
        setOnclickListener()
    }

    /**
     * Returns -1 when no technician is logged in, instead of throwing.
     */
    override fun getTechId(): Int {
        return LoginResultHelp.getTech()?.techId ?: -1
    }

    override fun onGetWalletSuccess(bean: WalletBean?) {
        // A null bean or a null walletAmount both display as the formatted value of 0.
        val balance = bean?.walletAmount ?: 0
        findViewById<AppCompatTextView>(R.id.tv_my_wallet_balance_money)
            ?.text = ValueUtil.money_points_transition_split(balance)
    }

    /**
     * The bord result is deliberately ignored on this screen.
     */
    override fun onGetBordSuccess(bean: Int?) {

    }

    override fun showLoading() {
        // The isRefreshing check skips setting a state the spinner already has. The unconditional
        // first findViewById assumes srl_my_wallet exists in the layout.
        if (!findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.srl_my_wallet).isRefreshing) {
            findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.srl_my_wallet)
                ?.isRefreshing = true
        }
    }

    override fun hideLoading() {
        if (findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.srl_my_wallet).isRefreshing) {
            findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.srl_my_wallet)
                ?.isRefreshing = false
        }
    }

    /**
     * Registers the shared listener so that a manual pull and the programmatic refreshes run the
     * same fetch.
     */
    private fun initSwipeRefreshLayout() {
        findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.srl_my_wallet)
            ?.let {
                it.setupDefaultColors()
                it.setOnRefreshListener(mOnRefreshListener)
            }
    }

    private fun setOnclickListener() {
        findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.cl_my_wallet_bank_card)
            .setOnClickListener {

                ARouter.getInstance()
                    .build("/technician/activity/bank_card_manager")
                    .navigation()
            }
        findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.cl_my_wallet_account_flow)
            .setOnClickListener {

                ARouter.getInstance()
                    .build("/technician/activity/account_flow")
                    .navigation()
            }
        findViewById<LinearLayoutCompat>(R.id.btn_my_wallet_withdraw)
            .setOnClickListener {

                // Opening the withdraw screen with request code 111 lets onActivityResult tell its
                // result apart from other screens.
                ARouter.getInstance()
                    .build("/technician/activity/withdraw")
                    .navigation(this@MyWalletActivity, 111)
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The wallet is fetched again only when the withdraw screen returns result 222 for request
        // 111. Any other result leaves the balance as loaded.
        if (requestCode == 111 && resultCode == 222) {
            findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.srl_my_wallet)
                .post {
                    mOnRefreshListener.onRefresh()
                }
        }
    }
}
