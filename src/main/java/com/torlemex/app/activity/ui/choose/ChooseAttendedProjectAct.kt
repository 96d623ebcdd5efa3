/*
 * Lets the user pick projects from a paged list, up to a maximum count, and hands the picks back
 * to the screen that opened it. start packs the activity id, catalog id, maximum count and already
 * chosen ids into extras and opens this screen for a result. createLater checks those extras,
 * wires the refresh layout, list, toolbar and warning text, then posts the first page load. Each
 * loaded page goes through onGetAttendedProjectListSuccess, which marks the chosen items and
 * either replaces or extends the adapter data. The fields _pn, _loadedPn and _total carry the
 * paging state shared by the refresh listener, the load-more listener and the success callback,
 * and the confirm button returns the chosen items with RESULT_OK.
 */
package com.torlemex.app.activity.ui.choose

import android.app.Activity
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.app.activity.R
import com.torlemex.app.activity.adapter.ChooseAttendedProjectAdapter
import com.torlemex.app.activity.api.ChooseAttendedProjectBean
import com.torlemex.app.activity.ui.choose.mvp.ChooseAttendedProjectContract
import com.torlemex.app.activity.ui.choose.mvp.ChooseAttendedProjectPresenter
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.common.decoration.CMMainLinearItemDecoration
import com.torlemex.common.setupDefaultColors
import kotlinx.android.synthetic.main.activity_choose_attended_project.*

@Route(path = "/activity/activity/chooseAttendedProject")
class ChooseAttendedProjectAct : BaseMvpActivity<ChooseAttendedProjectContract.View, ChooseAttendedProjectPresenter>(), ChooseAttendedProjectContract.View {

    //region request key -> result key
    companion object {
        /**
         * Extra keys. Only parameter_result_data is public, so the caller can read the returned
         * list under it.
         */
        private const val parameter_max_choose_count = "parameter_max_choose_count"
        private const val parameter_activity_id = "parameter_activity_id"
        private const val parameter_catalog_first_id = "parameter_catalog_first_id"
        private const val parameter_choose_project_ids = "parameter_choose_project_ids"
        const val parameter_result_data = "parameter_result_data"

        fun start(
            activity: AppCompatActivity?,
            activityId: Int,
            catalogFirstId: Int,
            maxChooseCount: Int,
            projectIds: List<Int>?,
            requestCode: Int
        ) {
            // withIntegerArrayList needs an ArrayList, so the ids are copied into one. A null list
            // becomes empty, which means no item starts out chosen.
            val ids = ArrayList<Int>()
            projectIds?.run {
                ids.addAll(this)
            }
            // Passing requestCode opens the screen for a result, so the chosen list comes back to
            // the caller's activity result.
            ARouter.getInstance()
                .build("/activity/activity/chooseAttendedProject")
                .withInt(parameter_activity_id, activityId)
                .withInt(parameter_catalog_first_id, catalogFirstId)
                .withInt(parameter_max_choose_count, maxChooseCount)
                .withIntegerArrayList(parameter_choose_project_ids, ids)
                .navigation(activity, requestCode)
        }
    }
    //endregion

    private var _total:Int = -1
    // Falls back to -1 when the extra is absent; createLater treats -1 as invalid and closes the
    // screen.
    private val mChooseMaxCount: Int by lazy { val extras = intent.extras; extras?.getInt(parameter_max_choose_count, -1) ?: -1 }
    private val mAdapter: ChooseAttendedProjectAdapter by lazy { ChooseAttendedProjectAdapter(chooseMaxCount = mChooseMaxCount) }
    // Pull-to-refresh and the first load both reset _pn to 1, so the next success replaces the
    // list instead of appending to it.
    private val mOnRefreshListener by lazy { SwipeRefreshLayout.OnRefreshListener { _pn = 1;mPresenter?.httpGetAttendedProjectList() } }
    private var _pn: Int = 1
    // Last page that loaded successfully. Load-more asks for _loadedPn + 1 rather than _pn + 1, so
    // after a failed request the same page is asked for again.
    private var _loadedPn: Int = 0
    override fun createPresenter() = ChooseAttendedProjectPresenter()
    override fun afterLayoutRes() = R.layout.activity_choose_attended_project
    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createLater() {
        // If any of the three required extras is missing, the screen closes before any views are
        // set up.
        if (mChooseMaxCount == -1 || getActivityId() == -1 || getCatalogFirstId() == -1) {
            finish()
            return
        }
        setToolbarNavigationTitle(toolbarView = toolbar_choose_attended_project,
            title = "选择项目", titleColor = ContextCompat.getColor(this, R.color.color_text_333333),
            backResId = R.mipmap.iv_back_black)
        initSwipeRefreshLayout()
        initRecyclerView()
        initEvent()
        setupDefault()

        // Posting defers the first load until the layout has been attached. The listener is called
        // directly because setting isRefreshing alone does not fire it.
        srl_choose_attended_project?.run {
            post {
                //首次刷新
                mOnRefreshListener.onRefresh()
            }
        }
    }

    override fun getActivityId(): Int {
        val extras = intent.extras; return extras?.getInt(parameter_activity_id, -1) ?: -1
    }
    override fun getCatalogFirstId(): Int {
        val extras = intent.extras; return extras?.getInt(parameter_catalog_first_id, -1) ?: -1
    }

    override fun getPn(): Int = _pn

    // Every item gets status 1, and isSelect is true only if its id was among the ids passed in.
    // Page 1 replaces the data and later pages append. The warning row is shown only when the list
    // is non-empty; INVISIBLE keeps its space in the layout.
    override fun onGetAttendedProjectListSuccess(data: List<ChooseAttendedProjectBean>?, total: Int) {
        _total = total
        _loadedPn = getPn()
        val list = ArrayList<ChooseAttendedProjectBean>()
        data?.forEach {
            it.status = 1
            it.isSelect = isChooseProjectId(it.projectId)
            list.add(it)
        }

        if (getPn() == 1) {
            mAdapter.setList(list)
        } else {
            mAdapter.addData(list)
        }

        ll_choose_attended_project_warning?.visibility = if (mAdapter.data.isNotEmpty()) View.VISIBLE else View.INVISIBLE
    }

    override fun showLoading() {
        // The spinner is shown only for the first page; later pages rely on the load-more footer.
        if (getPn() == 1) {
            if (srl_choose_attended_project?.isRefreshing != true) {
                srl_choose_attended_project?.isRefreshing = true
            }
        }
    }
    override fun hideLoading() {
        if (srl_choose_attended_project?.isRefreshing != false) {
            srl_choose_attended_project?.isRefreshing = false
        }
        // Also runs after a refresh, so the load-more footer never stays in its loading state.
        mAdapter.loadMoreModule.loadMoreComplete()
    }

    private fun initSwipeRefreshLayout() {
        srl_choose_attended_project?.run {
            this.setupDefaultColors()
            this.setOnRefreshListener(mOnRefreshListener)
        }
    }

    private fun initRecyclerView() {
        rv_choose_attended_project?.run {
            CMMainLinearItemDecoration(space = resources.getDimension(R.dimen.dp_10).toInt()).apply {
                setTopSpacing(true)
                setLeftEdgeSpacing(resources.getDimension(R.dimen.dp_15).toInt())
                setRightEdgeSpacing(resources.getDimension(R.dimen.dp_15).toInt())
            }.run {
                addItemDecoration(this)
            }
            adapter = mAdapter
        }

        mAdapter.setEmptyView(R.layout.view_choose_attended_project_empty)
        mAdapter.setOnItemClickListener { _, _, position ->
            mAdapter.updateItemChoose(position)
        }
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            // _total starts at -1, so a load-more before any successful page ends at once. With a
            // total of 25 and 20 items loaded, page _loadedPn + 1 is asked for; once 25 or more
            // items are loaded, the footer shows the end.
            if (mAdapter.data.size >= _total) {
                mAdapter.loadMoreModule.loadMoreEnd()
            } else {
                _pn = _loadedPn + 1
                mPresenter?.httpGetAttendedProjectList()
            }
        }
    }

    private fun initEvent() {
        toolbar_choose_attended_project
            ?.setBtnRightText(str = "确定")
            ?.setBtnRightTextColor(textColor = ContextCompat.getColor(this, R.color.color_text_333333))
            ?.setBtnRightClickListener {
                //确定
                resultData()
            }
    }

    private fun setupDefault() {
        setWarningText()
    }

    //温馨提示：最多可选3个项目参与活动
    private fun setWarningText() {
        val text = "温馨提示：最多可选${mChooseMaxCount}个项目参与活动"
        SpannableString(text).apply {
            // Index 9 is where the count starts, just after the fixed prefix, and the span covers
            // all of its digits: a count of 3 colours 9..10, and a count of 12 colours 9..11.
            setSpan(ForegroundColorSpan(ContextCompat.getColor(this@ChooseAttendedProjectAct, R.color.color_text_F14849)),
                9, 9+mChooseMaxCount.toString().length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }.run {
            tv_choose_attended_project_warning?.text = this
        }
    }

    // Scans the original extras list on every call. A null projectId never equals an Int, so it is
    // never marked chosen.
    private fun isChooseProjectId(projectId: Int?): Boolean {
        intent.extras?.run {
            val chooseProjectIds = this.getIntegerArrayList(parameter_choose_project_ids)
            chooseProjectIds?.forEach {
                if (projectId == it) {
                    return true
                }
            }
        }
        return false
    }

    private fun resultData() {
        // Confirming with nothing chosen shows a message and keeps the screen open.
        if (mAdapter.getChooseProjects().isEmpty()) {
            showMsg("请选择参与活动的项目")
            return
        }

        // The result is copied into an ArrayList because putParcelableArrayListExtra accepts only
        // that type.
        ArrayList<ChooseAttendedProjectBean>().apply {
            this.addAll(mAdapter.getChooseProjects())
        }.run {
            val result = Intent()
            result.putParcelableArrayListExtra(parameter_result_data, this)
            setResult(Activity.RESULT_OK, result)
            finish()
        }
    }
}
