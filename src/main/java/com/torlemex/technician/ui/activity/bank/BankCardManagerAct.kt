/*
 * Lists the user's bank cards in a pull-to-refresh list, lets the user delete a card after
 * confirming, and opens the add-card screen. createLater builds the toolbar, refresh layout, list
 * and buttons, then starts the first load. The presenter reports back through
 * onGetBankCardManagerList or onDeleteBankCardSuccess. The isHttpDelete flag decides whether
 * loading shows the base indicator or the swipe spinner, and _deleteBankCardPosition carries the
 * tapped row from the adapter callback to the success handler.
 */
package com.torlemex.technician.ui.activity.bank

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.baselib.utils.FastClickUtil
import com.torlemex.common.decoration.CMMainLinearItemDecoration
import com.torlemex.common.setupDefaultColors
import com.torlemex.technician.R
import com.torlemex.technician.api.BankCardBean
import com.torlemex.technician.ui.activity.bank.adapter.BankCardManagerAdapter
import com.torlemex.technician.ui.activity.bank.mvp.contract.BankCardManagerContract
import com.torlemex.technician.ui.activity.bank.mvp.presenter.BankCardManagerPresenter
import com.torlemex.baselib.utils.StatusBarUtil

/**
 * 银行卡管理
 */
@Route(path = "/technician/activity/bank_card_manager")
class BankCardManagerAct : BaseMvpActivity<BankCardManagerContract.View, BankCardManagerPresenter>(), BankCardManagerContract.View {

    /** 是否为删除请求 */
    private var isHttpDelete: Boolean = false

    private val mAdapter: BankCardManagerAdapter by lazy {
        BankCardManagerAdapter()
    }

    /**
     * A value of -1 means no delete is pending. onDelete sets it to the tapped row, and it is
     * reset after that row has been removed.
     */
    private var _deleteBankCardPosition: Int = -1

    override fun createPresenter(): BankCardManagerPresenter {
        return BankCardManagerPresenter()
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createLater() {

        setToolbarNavigationTitle(
            toolbarView = findViewById<ToolbarNavigationView>(R.id.toolbar_bank_card_manager),
            title = "银行卡",
            titleColor = ContextCompat.getColor(this, R.color.color_text_333333),
            backResId = R.mipmap.iv_back_black,
            backVisibility = true
        )
        initSwipeRefreshLayout()
        initRecycler()
        initEvent()
        updateBtnAddVisibility()

        // The refresh listener is invoked by hand because setting isRefreshing does not fire
        // onRefresh. Posting it delays the first load until the layout is attached, so the spinner
        // can appear.
        findViewById<SwipeRefreshLayout>(R.id.srl_bank_card_manager)?.post {
            mOnRefreshListener.onRefresh()
        }
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_bank_card_manager
    }

    override fun onGetBankCardManagerList(list: ArrayList<BankCardBean>?) {
        mAdapter.setList(list)
        // The add button's visibility is recomputed on every list update, since an empty list
        // swaps to the empty view, which has its own add button.
        updateBtnAddVisibility()
    }

    override fun onDeleteBankCardSuccess() {
        // The guard skips removal when no position was recorded. On success the row is removed
        // locally at the stored index instead of reloading the whole list.
        if (_deleteBankCardPosition != -1) {
            mAdapter.data.removeAt(_deleteBankCardPosition)
            mAdapter.notifyItemRemoved(_deleteBankCardPosition)
            _deleteBankCardPosition = -1
        }
        updateBtnAddVisibility()
    }

    override fun showLoading() {
        // isHttpDelete is set in the confirm lambda just before the delete request, so deletes use
        // the base loading indicator instead of the list spinner.
        if (isHttpDelete) {
            super.showLoading()
        } else {
            // The spinner is set only if it is not already showing, for example when the user has
            // pulled to refresh.
            if (findViewById<SwipeRefreshLayout>(R.id.srl_bank_card_manager)?.isRefreshing != true) {
                findViewById<SwipeRefreshLayout>(R.id.srl_bank_card_manager)?.isRefreshing = true
            }
        }
    }

    override fun hideLoading() {
        if (isHttpDelete) {
            super.hideLoading()
        } else {
            if (findViewById<SwipeRefreshLayout>(R.id.srl_bank_card_manager)?.isRefreshing == true) {
                findViewById<SwipeRefreshLayout>(R.id.srl_bank_card_manager)?.isRefreshing = false
            }
        }
        // The flag is cleared after each request finishes, so a later list load goes back to using
        // the swipe spinner.
        isHttpDelete = false
    }

    private val mOnRefreshListener: SwipeRefreshLayout.OnRefreshListener by lazy {
        object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                mPresenter?.httpGetBankCardManagerList()
            }
        }
    }

    private fun initSwipeRefreshLayout() {
        findViewById<SwipeRefreshLayout>(R.id.srl_bank_card_manager)?.apply {
            setupDefaultColors()
            setOnRefreshListener(mOnRefreshListener)
        }
    }

    private fun initRecycler() {
        findViewById<RecyclerView>(R.id.rv_bank_card_manager)?.apply {
            // Gives 10dp between cards and 10dp before the first and after the last card.
            val itemDecoration = CMMainLinearItemDecoration(
                space = this@BankCardManagerAct.resources.getDimension(R.dimen.dp_10).toInt()
            ).apply {
                setFirstSpacing(this@BankCardManagerAct.resources.getDimension(R.dimen.dp_10).toInt())
                setLastSpacing(this@BankCardManagerAct.resources.getDimension(R.dimen.dp_10).toInt())
            }
            val layoutManager = LinearLayoutManager(this@BankCardManagerAct, RecyclerView.VERTICAL, false)
            addItemDecoration(itemDecoration)
            adapter = mAdapter
            setLayoutManager(layoutManager)
        }
        mAdapter.apply {
            setOnBankCardManagerAdapterListener(mOnBankCardManagerAdapterListener)
            setEmptyView(getEmptyView())
        }
    }

    private val mOnBankCardManagerAdapterListener: BankCardManagerAdapter.OnBankCardManagerAdapterListener by lazy {
        object : BankCardManagerAdapter.OnBankCardManagerAdapterListener {
            override fun onDelete(position: Int) {
                // The row index is stored before the dialog opens, because the confirm callback
                // and the success handler both read it later.
                _deleteBankCardPosition = position
                BankCardDeleteDialog.show(supportFragmentManager) {
                    isHttpDelete = true
                    // The card is looked up at confirm time from the stored index, and its
                    // bankCardId is what the presenter deletes.
                    val data = mAdapter.getItem(_deleteBankCardPosition)
                    // Posting to the root view defers the request until after the dialog's confirm
                    // handler has called dismiss().
                    findViewById<ConstraintLayout>(R.id.cl_bank_card_manager_root)?.post {
                        mPresenter?.httpDeleteBankCard(data.bankCardId)
                    }
                }
            }
        }
    }

    private fun initEvent() {
        findViewById<AppCompatTextView>(R.id.btn_bank_card_manager_add).setOnClickListener {
            jumpAddBankCard()
        }
    }

    private fun updateBtnAddVisibility() {
        findViewById<AppCompatTextView>(R.id.btn_bank_card_manager_add).apply {
            // INVISIBLE hides the button but keeps its layout space, and the button is hidden only
            // while the adapter holds no cards.
            visibility = if (mAdapter.data.isEmpty()) View.INVISIBLE else View.VISIBLE
        }
    }

    @SuppressLint("InflateParams")
    private fun getEmptyView(): View {
        return LayoutInflater.from(this)
            .inflate(R.layout.view_bank_card_manager_empty, null, false)
            .apply {
                // The empty view's own add button leads to the same screen as the main add button.
                findViewById<View>(R.id.btn_bank_card_manager_empty_add).setOnClickListener {
                    jumpAddBankCard()
                }
            }
    }

    private fun jumpAddBankCard() {
        // Returns early when isFastClick reports a rapid repeat tap, so quick double taps do not
        // open the add screen twice.
        if (FastClickUtil.isFastClick()) return

        val path = "/technician/activity/add_bank_card"

        ARouter.getInstance().build(path).navigation(this@BankCardManagerAct)
    }
}
