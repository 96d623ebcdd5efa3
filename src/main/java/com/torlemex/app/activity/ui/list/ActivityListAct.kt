/*
 * Shows the paged list of activity zones with pull-to-refresh, reloading from page 1 each time the
 * screen starts. A refresh resets the page counter and asks the presenter for the list, and
 * onGetActivityListSuccess replaces or appends adapter data depending on the page. Adapter clicks
 * open the rule screen, or the sign-up screen for catalog entries whose limitNum is at least 1.
 * The toolbar's right button opens the attended-activities screen.
 */
package com.torlemex.app.activity.ui.list

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.app.activity.R
import com.torlemex.app.activity.api.ActivityListBean
import com.torlemex.app.activity.api.ActivityListChildBean
import com.torlemex.app.activity.ui.list.adapter.ActivityListAdapter
import com.torlemex.app.activity.ui.list.adapter.OnActivityListAdapterListener
import com.torlemex.app.activity.ui.list.mvp.ActivityListContract
import com.torlemex.app.activity.ui.list.mvp.ActivityListPresenter
import com.torlemex.app.activity.ui.rule.ActivityRuleAct
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.common.setupDefaultColors
import com.torlemex.common.decoration.CMMainLinearItemDecoration

@Route(path = "/activity/activity/activityList")
class ActivityListAct : BaseMvpActivity<ActivityListContract.View, ActivityListPresenter>(), ActivityListContract.View {

  /**
   * Current page number, exposed through pn; the refresh listener resets it to 1 before each
   * request.
   */
  private var _pn: Int = 1

  override fun afterLayoutRes(): Int = R.layout.activity_activity_list

  override fun setStatusBarColor() {
    StatusBarUtil.setTranslucentForImageView(this, 0, null)
    StatusBarUtil.setLightMode(this)
  }

  override fun createPresenter(): ActivityListPresenter {
    return ActivityListPresenter()
  }

  override fun createLater() {
    setToolbarNavigationTitle(
      findViewById<ToolbarNavigationView>(R.id.toolbar_activity_list),
      "活动专区",
      ContextCompat.getColor(this, R.color.color_text_333333),
      R.mipmap.iv_back_black,
      bgTransparent = true
    )
    initSwipeRefreshLayout()
    initRecyclerView()
    initEvent()
  }

  override fun onStart() {
    super.onStart()

    // Posting to the layout's queue defers the refresh until the view is attached, and since
    // onStart runs on each return to the screen, the list reloads from page 1 each time.
    findViewById<SwipeRefreshLayout>(R.id.srl_activity_list)
      ?.post {
        mOnRefreshListener.onRefresh()
      }
  }

  override val pn: Int
    get() = _pn

  override fun onGetActivityListSuccess(
    data: MutableList<ActivityListBean>?
  ) {
    // First page replaces the list, later pages are appended
    if (pn == 1) {
      mAdapter.setList(data)
    } else {
      // A null page appends an empty list, leaving the existing items unchanged.
      val tempList = ArrayList<ActivityListBean>()
      data?.let { tempList.addAll(it) }
      mAdapter.addData(tempList)
    }
  }

  override fun showLoading() {
    // The spinner is shown only for the first page, and only set when not already refreshing, so a
    // user-started pull is left as is.
    if (pn == 1 && findViewById<SwipeRefreshLayout>(R.id.srl_activity_list)?.isRefreshing != true) {
      findViewById<SwipeRefreshLayout>(R.id.srl_activity_list)?.isRefreshing = true
    }
  }

  override fun hideLoading() {
    // The check is also true when the layout is missing; in that case the safe call does nothing.
    if (findViewById<SwipeRefreshLayout>(R.id.srl_activity_list)?.isRefreshing != false) {
      findViewById<SwipeRefreshLayout>(R.id.srl_activity_list)?.isRefreshing = false
    }
  }

  private fun initSwipeRefreshLayout() {
    findViewById<SwipeRefreshLayout>(R.id.srl_activity_list)
      ?.let {
        it.setupDefaultColors()
        it.setOnRefreshListener(mOnRefreshListener)
      }
  }

  private val mOnRefreshListener: SwipeRefreshLayout.OnRefreshListener by lazy {
    SwipeRefreshLayout.OnRefreshListener {
      _pn = 1
      mPresenter?.httpGetActivityList()
    }
  }

  private val mAdapter: ActivityListAdapter by lazy {
    ActivityListAdapter()
  }

  private fun initRecyclerView() {
    findViewById<RecyclerView>(R.id.rv_activity_list)
      ?.let {
        val spacing = resources.getDimension(R.dimen.dp_15).toInt()
        val itemDecoration = CMMainLinearItemDecoration(spacing)
        itemDecoration.setLeftEdgeSpacing(spacing)
        itemDecoration.setRightEdgeSpacing(spacing)
        it.addItemDecoration(itemDecoration)
        it.adapter = mAdapter
      }
    // Set outside the let, so the listener is attached even when the RecyclerView is not found.
    mAdapter.activityListAdapterListener = mOnActivityListAdapterListener
  }

  private val mOnActivityListAdapterListener: OnActivityListAdapterListener by lazy {
    object : OnActivityListAdapterListener {
      override fun onClickQuestionMark(position: Int) {
        val item = mAdapter.getItem(position)
        // A missing code is passed to the rule screen as an empty string.
        jumpActivityRule(item.code ?: "")
      }

      override fun onClickSignUp(superPosition: Int, childPosition: Int) {
        val item = mAdapter.getItem(superPosition)
        // Navigation happens only when the zone has a catalog list and its entry at childPosition
        // is not null.
        item.zoneCatalogBeanList?.get(childPosition)?.let {
          jumpActivitySignUp(item, it)
        }
      }
    }
  }

  private fun initEvent() {
    findViewById<ToolbarNavigationView>(R.id.toolbar_activity_list)
      ?.setBtnRightText("我的参与")
      ?.setBtnRightTextColor(ContextCompat.getColor(this, R.color.color_text_333333))
      ?.setBtnRightClickListener(View.OnClickListener {
        jumpActivityMyAttended()
      })
  }

  private fun jumpActivityMyAttended() {
    ARouter.getInstance()
      .build("/activity/activity/activityMyAttended")
      .navigation(this)
  }

  private fun jumpActivitySignUp(
    listBean: ActivityListBean,
    childBean: ActivityListChildBean
  ) {
    // A null limitNum counts as 0, so null, 0 or negative values show the message instead of
    // opening sign-up; for example, limitNum 1 passes.
    if ((childBean.limitNum ?: 0) < 1) {
      showMsg("您已经参加过活动了")
      return
    }
    ARouter.getInstance()
      .build("/activity/activity/activitySignUp")
      .withParcelable("parameter_super_activity_list_bean", listBean)
      .withParcelable("parameter_child_activity_list_bean", childBean)
      .navigation(this)
  }

  private fun jumpActivityRule(code: String) {
    ActivityRuleAct.start(this, code)
  }
}
