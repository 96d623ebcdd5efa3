/*
 * Shows a searchable list of banks and returns the one the user taps to the calling screen. After
 * the views are wired, the presenter's bank request is queued behind the root layout. Its success
 * callback fills mHttpDataList with the full result and mDataList with what is shown. The adapter
 * and title decoration hold mDataList itself, so search edits rebuild it in place. Side-bar
 * letters scroll to the first matching row, and a tap puts the bank's name, code and icon into a
 * RESULT_OK intent and finishes.
 */
package com.torlemex.technician.ui.activity.bank

import android.app.Activity
import android.content.Intent
import android.view.inputmethod.EditorInfo
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.utils.SoftKeyboardUtil
import com.torlemex.common.view.RightButtonEditText
import com.torlemex.common.view.WaveSideBar
import com.torlemex.technician.R
import com.torlemex.technician.api.BankListBean
import com.torlemex.technician.decoration.BankListTitleItemDecoration
import com.torlemex.technician.ui.activity.bank.adapter.BankListAdapter
import com.torlemex.technician.ui.activity.bank.mvp.contract.BankListContract
import com.torlemex.technician.ui.activity.bank.mvp.presenter.BankListPresenter
import com.torlemex.baselib.utils.StatusBarUtil
import java.util.Locale

/**
 * 银行卡列表
 */
@Route(path = "/technician/activity/bankList")
class BankListActivity : BaseMvpActivity<BankListContract.View, BankListPresenter>(), BankListContract.View {

    private val mEditText: RightButtonEditText by lazy { findViewById<RightButtonEditText>(R.id.et_bank_list_search) }

    /**
     * The same instance is handed to the adapter and the decoration, so it must only be cleared
     * and refilled, never reassigned.
     */
    private val mDataList = ArrayList<BankListBean>()
    /**
     * Keeps the unfiltered server result so every filter starts from the full set.
     */
    private val mHttpDataList = ArrayList<BankListBean>()
    //线性布局管理器
    private val mLinearLayoutManager: LinearLayoutManager by lazy { LinearLayoutManager(this@BankListActivity, RecyclerView.VERTICAL, false) }

    private val mItemDecoration: BankListTitleItemDecoration by lazy {
        BankListTitleItemDecoration(this@BankListActivity, mDataList).also {
            it.setPaddingLeft(resources.getDimension(R.dimen.dp_25).toInt())
            it.setTitleBgColor(ContextCompat.getColor(this@BankListActivity, R.color.bg_app_color_F9F9F9))
            it.setTitleHeight(resources.getDimension(R.dimen.dp_30).toInt())
            it.setTitleColor(ContextCompat.getColor(this@BankListActivity, R.color.color_text_999999))
            it.setTitleSize(resources.getDimension(R.dimen.sp_12).toInt())
            // Reading mAdapter here creates the adapter if needed. The header count is read once,
            // when the decoration is first used, and is 0 if there is no header layout.
            it.setHeadItemCount(mAdapter.headerLayout?.childCount ?: 0)
        }
    }
    private val mAdapter: BankListAdapter by lazy { BankListAdapter(mDataList) }

    override fun createPresenter(): BankListPresenter = BankListPresenter()

    override fun setStatusBarColor() {
        StatusBarUtil.setColor(this@BankListActivity, ContextCompat.getColor(this@BankListActivity, R.color.color_F9F9F9), 0)
        StatusBarUtil.setLightMode(this@BankListActivity)
    }

    override fun createLater() {
        setToolbarNavigationTitle(findViewById(R.id.toolbar_bank_list), "选择银行卡", titleColor = ContextCompat.getColor(this@BankListActivity, R.color.color_text_333333),
                backResId = R.mipmap.iv_back_black, bgColor = ContextCompat.getColor(this@BankListActivity, R.color.color_F9F9F9),
                bottomLineColor = ContextCompat.getColor(this@BankListActivity, R.color.color_E1E1E1))

        initRecycler()
        initViews()

        // post queues the request on the view's message queue, so it runs after createLater
        // returns rather than during setup.
        findViewById<ConstraintLayout>(R.id.cl_bank_list).post {
            mPresenter?.httpGetBankList()
        }
    }

    override fun afterLayoutRes(): Int = R.layout.activity_bank_list

    /**
     * A null result leaves both lists unchanged, while an empty list clears them. The current
     * search text is not reapplied, so the full list is shown after a load.
     */
    override fun onGetBankListSuccess(resultList: List<BankListBean>?) {
        resultList?.let {
            this.mHttpDataList.clear()
            this.mHttpDataList.addAll(it)

            this.mDataList.clear()
            this.mDataList.addAll(this.mHttpDataList)

            mAdapter.updateDataList()
        }
    }

    private fun initRecycler() {
        findViewById<RecyclerView>(R.id.rv_bank_list).layoutManager = mLinearLayoutManager
        findViewById<RecyclerView>(R.id.rv_bank_list).addItemDecoration(mItemDecoration)
        findViewById<RecyclerView>(R.id.rv_bank_list).adapter = mAdapter
        //RecyclerView item点击事件
        mAdapter.setOnItemClickListener { _, _, position ->
            finishResult(mAdapter.getItem(position) as BankListBean)
        }
    }

    private fun initViews() {

        findViewById<WaveSideBar>(R.id.wave_side_bar_bank_list).setOnTouchLetterChangeListener {
            //该字母首次出现的位置
            val position = mAdapter.getPositionForSection(it[0])
            // -1 means no row has that letter, so the scroll is skipped.
            if ( position != -1) {
                // Offset 0 places the first row of that letter at the top of the list.
                mLinearLayoutManager.scrollToPositionWithOffset(position,0)
            }
        }

        mEditText.hint = "搜索"
        mEditText.setOnTextWatcherListener(afterChanged = {
            filterData(mEditText.text.toString())
        })
        mEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                hideSoftKeyboard()

                filterData(mEditText.text.toString())
            }
            // Returning true consumes every editor action, not only DONE.
            true
        }


    }

    /**
     * 根据首字母或名称过滤
     */
    private fun filterData(str: String?) {
        // A null key is treated as empty, which restores the full list.
        val key = str ?: ""
        if (key.isEmpty()) {
            mDataList.clear()
            mDataList.addAll(mHttpDataList)
        } else {
            mDataList.clear()
            mHttpDataList.forEach {
                val name = it.name ?: ""
                var firstLetter = it.firstLetter ?: "#"
                // The name match is a case-sensitive contains, and a null firstLetter counts as
                // "#". For example, key "g" matches firstLetter "G" through its lower-case form,
                // and key "#" matches banks with no letter.
                if (name.contains(key) || firstLetter.startsWith(key)
                        || firstLetter.toLowerCase(Locale.getDefault()).startsWith(key)
                        || firstLetter.toUpperCase(Locale.getDefault()).startsWith(key)) {
                    //关键字包含在银行名称里 或者 #字母开头的值是关键字
                    mDataList.add(it)
                }
            }
        }
        // Runs for both branches, so the adapter always redraws from the rebuilt mDataList.
        mAdapter.updateDataList()
    }

    private fun finishResult(bean: BankListBean) {
        val intent = Intent()
        // These extra keys are what the caller reads back from the result intent.
        intent.putExtra("bankName", bean.name)
        intent.putExtra("bankCode", bean.code)
        intent.putExtra("bankIcon", bean.icon)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * 隐藏输入法
     */
    private fun hideSoftKeyboard() {
        SoftKeyboardUtil.hideSoftKeyboard(this@BankListActivity, mEditText)
    }
}
