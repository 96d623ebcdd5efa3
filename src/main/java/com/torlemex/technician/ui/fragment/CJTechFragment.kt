/*
 * Drives a technician profile screen with a summary header, a paged grid of the technician's
 * videos and a paged list of comments on them. The two lists are swapped by matching tab pairs in
 * the header and in a floating bar. A summary success fills the header and then requests both
 * lists; each page callback replaces or appends adapter data depending on the current page number.
 * Five presenters use this fragment as their view: the main one is handled by the base class, and
 * the other four are created in createPresenter, attached in afterLayout, and detached and cleared
 * in onDestroyView. Scrolling drives the fading top navigation and the floating tab bar, while
 * event bus messages about released or deleted videos reload or update the lists.
 */
package com.torlemex.technician.ui.fragment

import android.annotation.SuppressLint
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.aliyun.svideo.common.utils.FastClickUtil
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.glideCircleCropLoader
import com.torlemex.baselib.ui.BaseMvpFragment
import com.torlemex.common.decoration.CMMainGridItemDecoration
import com.torlemex.common.decoration.CMMainLinearItemDecoration
import com.torlemex.common.setupDefaultColors
import com.torlemex.common.singleton.GetVideoRecordMaxTimeSingleton
import com.torlemex.common.utils.aliyun.DownloadUtils
import com.torlemex.common.view.ExtendShrinkLinearView
import com.torlemex.technician.R
import com.torlemex.technician.api.CJTechCommentListBean
import com.torlemex.technician.api.CJTechVideoSummaryBean
import com.torlemex.technician.api.CJVideoListBean
import com.torlemex.technician.api.StudyFinishStepBean
import com.torlemex.technician.api.VideoPlayTokenBean
import com.torlemex.technician.bus.VideoDeleteEventSuccess
import com.torlemex.technician.bus.VideoReleaseEventSuccess
import com.torlemex.technician.mvp.contract.GetVideoRecordMaxTimeContract
import com.torlemex.technician.mvp.contract.GreenHandContract
import com.torlemex.technician.mvp.presenter.GetVideoRecordMaxTimePresenter
import com.torlemex.technician.mvp.presenter.GreenHandPresenter
import com.torlemex.technician.ui.cj.adapter.CJTechCommentAdapter
import com.torlemex.technician.ui.cj.adapter.CJTechProductionAdapter
import com.torlemex.technician.ui.cj.mvp.contract.CJTechCommentContract
import com.torlemex.technician.ui.cj.mvp.contract.CJTechContract
import com.torlemex.technician.ui.cj.mvp.contract.CJVideoListContract
import com.torlemex.technician.ui.cj.mvp.presenter.CJTechCommentPresenter
import com.torlemex.technician.ui.cj.mvp.presenter.CJTechPresenter
import com.torlemex.technician.ui.cj.mvp.presenter.CJVideoListPresenter
import com.torlemex.technician.ui.video.TechPlayVideoActivity
import org.greenrobot.eventbus.Subscribe

/**
 *
 * 操作tab 视图
 *
 */
@Route(path = "/technician/fragment/cJ")
class CJTechFragment : BaseMvpFragment<CJTechContract.View, CJTechPresenter>(), CJTechContract.View,
    CJVideoListContract.View, CJTechCommentContract.View, GetVideoRecordMaxTimeContract.View,
    GreenHandContract.View {

    /**
     * Header views of the profile card; the name view's position and height later set the scroll
     * point where the fading navigation bar appears.
     */
    private var headVRoot: View? = null
    private var alphaNavIvHead: AppCompatImageView? = null
    private var alphaNavTvName: AppCompatTextView? = null
    private var headIvHead: AppCompatImageView? = null
    private var headTvName: AppCompatTextView? = null
    private var headIvSex: AppCompatImageView? = null
    private var headTvServiceProject: AppCompatTextView? = null
    private var headBtnExtendShrink: View? = null
    private var headTvDes: ExtendShrinkLinearView? = null
    private var headTvPraisedNumber: AppCompatTextView? = null
    private var headTvFollowNumber: AppCompatTextView? = null
    private var headTvCommentNumber: AppCompatTextView? = null
    private var headTvShareNumber: AppCompatTextView? = null
    private var headBtnAddVideo: View? = null
    /**
     * Last summary received; it stays null until the first summary success, and setValue uses that
     * null to decide whether to start a load.
     */
    private var _techSummaryBean: CJTechVideoSummaryBean? = null
    private var rvWorksView: RecyclerView? = null
    private var rvCommentView: RecyclerView? = null

    private var mScrollView: NestedScrollView? = null
    internal var headTvWorks: AppCompatTextView? = null
    private var headTvComment: AppCompatTextView? = null
    internal var suspensionViewRoot: View? = null
    private var suspensionTvWorks: AppCompatTextView? = null
    private var suspensionTvComment: AppCompatTextView? = null

    internal var alphaNavViewRoot: View? = null
    /**
     * Page numbers reported through getVideoListPn and getCommentPn; a value of 1 makes the
     * matching success callback replace the adapter data instead of appending to it.
     */
    internal var _productionPage = 1
    internal var _commentPage = 1
    internal val mProductionAdapter: CJTechProductionAdapter by lazy(CJTechFragmentProductionAdapterFactory)
    internal val mCommentAdapter: CJTechCommentAdapter by lazy(CJTechFragmentCommentAdapterFactory)
    /**
     * Totals from the last page responses, shown in the tab titles; onVideoDeleteEventSuccess
     * lowers the works total locally without a request.
     */
    internal var _productionTotal = 0
    internal var _commentTotal = 0
    var mProgressView: FrameLayout? = null
    internal var mProgressHint: AppCompatTextView? = null
    internal var mProgressValue: AppCompatTextView? = null
    internal var mRefreshView: SwipeRefreshLayout? = null
    /**
     * Id and url of the rejected video chosen in showDeleteDialog, held between the two dialogs
     * for the save or delete step that follows.
     */
    internal var _deleteVideoId = ""
    internal var _deleteVideoUrl = ""
    /**
     * Adapter position of the rejected item tapped last; -1 means none, and onVideoDeleteSuccess
     * then removes nothing.
     */
    private var _deleteVideoPosition = -1
    /**
     * While true, showLoading does nothing and hideLoading only ends the pull-to-refresh and
     * load-more indicators. When false, the next showLoading or hideLoading call uses the base
     * class dialog and sets the flag back to true, so one reset affects one call.
     */
    internal var _isHttpRefresh = true
    internal var mCJVideoListPresenter: CJVideoListPresenter? = null
    internal var mCJTechCommentPresenter: CJTechCommentPresenter? = null
    private var mGetVideoRecordMaxTimePresenter: GetVideoRecordMaxTimePresenter? = null
    internal var mGreenHandPresenter: GreenHandPresenter? = null
    /**
     * With the flag at its default of true, nothing is shown here, and progress is left to the
     * refresh spinner and the load-more footers.
     */
    override fun showLoading() {
        if (!_isHttpRefresh) {
            super.showLoading()
            _isHttpRefresh = true
        }
    }

    /**
     * In dialog mode, hides the base dialog and restores the flag. Otherwise, stops the refresh
     * spinner if it is running and ends load-more on both adapters, because responses for either
     * list end up here.
     */
    override fun hideLoading() {
        if (!_isHttpRefresh) {
            super.hideLoading()
            _isHttpRefresh = true
            return
        }
        // A missing refresh view counts as not refreshing.
        val isRefresh = mRefreshView?.isRefreshing() ?: false
        if (isRefresh) {
            mRefreshView?.setRefreshing(false)
        }
        mProductionAdapter.loadMoreModule.loadMoreComplete()
        mCommentAdapter.loadMoreModule.loadMoreComplete()
    }

    internal val mDownloadUtils: DownloadUtils by lazy(CJTechFragmentDownloadUtilsFactory)

    /**
     * Shared by the pull gesture and setValue, so the automatic first load and a manual refresh
     * run the same code.
     */
    private val mOnRefreshListener: SwipeRefreshLayout.OnRefreshListener by lazy(CJTechFragmentRefreshListenerFactory(this))

    // 下载视频进度，完成后删除视频
    internal val mOnDownloadListener by lazy(CJTechFragmentDownloadListenerFactory(this))

    /**
     * Handed to the comment adapter as its clickViewListener in initRecyclerComment.
     */
    private val mCommentClickViewListener by lazy(CJTechFragmentCommentClickViewListenerFactory(this))

    /**
     * Acts only while no summary has been stored. It posts the refresh with a 150 ms delay on a
     * Handler bound to the calling thread's looper, and it does nothing once a summary exists.
     */
    override fun setValue() {
        if (_techSummaryBean == null) {
            Handler().postDelayed({
                mOnRefreshListener.onRefresh()
            }, 150L)
        }
    }

    override fun afterLayoutRes(): Int {
        return R.layout.fragment_cj_tech
    }

    /**
     * The four extra presenters are built here so afterLayout can attach them; the returned
     * CJTechPresenter is the one managed by the base class.
     */
    override fun createPresenter(): CJTechPresenter {
        mCJVideoListPresenter = CJVideoListPresenter()
        mCJTechCommentPresenter = CJTechCommentPresenter()
        mGetVideoRecordMaxTimePresenter = GetVideoRecordMaxTimePresenter()
        mGreenHandPresenter = GreenHandPresenter()
        return CJTechPresenter()
    }

    /**
     * Attaches each extra presenter to this fragment as its view; the safe calls skip any
     * presenter that is still null.
     */
    override fun afterLayout(view: View) {
        super.afterLayout(view)
        mCJVideoListPresenter?.attachView(this)
        mCJTechCommentPresenter?.attachView(this)
        mGetVideoRecordMaxTimePresenter?.attachView(this)
        mGreenHandPresenter?.attachView(this)
    }


    /**
     * Clearing the presenters after detaching them turns the null-safe presenter calls elsewhere
     * in this fragment into no-ops once the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mCJVideoListPresenter?.detachView()
        mCJVideoListPresenter = null
        mCJTechCommentPresenter?.detachView()
        mCJTechCommentPresenter = null
        mGetVideoRecordMaxTimePresenter?.detachView()
        mGetVideoRecordMaxTimePresenter = null
        mGreenHandPresenter?.detachView()
        mGreenHandPresenter = null
    }


    /**
     * Order matters: initViews must run first because every later step reads the fields it sets,
     * and setupDefault runs last to style the tabs and navigation that were found.
     */
    override fun createLater(view: View) {
        initViews()
        initSwipeRefresh()
        initRecyclerWoks()
        initRecyclerComment()
        initEvent()
        setupDefault()

        // Every scroll recomputes the navigation alpha and the floating bar visibility from the
        // new vertical offset.
        mScrollView?.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            setAlphaNavAlpha(scrollY)
            setSuspensionVisibility(scrollY)
        }
    }

    /**
     * The header is filled first; both list requests are posted on the root layout, so they run
     * after the current main-thread work finishes.
     */
    override fun onGetCJTechVideoSummarySuccess(bean: CJTechVideoSummaryBean?) {
        updateHttpUi(bean)
        requireView().findViewById<ConstraintLayout>(R.id.cl_cj_tech_root).post {
            mCJVideoListPresenter?.httpGetCJVideoList(false)
            mCJTechCommentPresenter?.httpGetCJTechCommentList(false)
        }
    }

    /**
     * The position comes from the last tap on a rejected item in the works grid.
     */
    override fun onVideoDeleteSuccess() {
        if (_deleteVideoPosition == -1) {
            return
        }
        mProductionAdapter.removeAt(_deleteVideoPosition)
    }

    /**
     * Read by the comment presenter and by onGetCJTechCommentListSuccess to tell a first page from
     * a later one.
     */
    override fun getCommentPn(): Int {
        return _commentPage
    }

    override fun getVideoListPn(): Int {
        return _productionPage
    }

    /**
     * Copies the response into a fresh list, so a null response becomes an empty page. The title
     * shows the count only when the total is positive: a total of 7 gives 评论(7), and 0 gives 评论.
     */
    override fun onGetCJTechCommentListSuccess(list: List<CJTechCommentListBean>?, total: Int) {
        val _list = mutableListOf<CJTechCommentListBean>()
        list?.let {
            _list.addAll(it)
        }
        _commentTotal = total
        val title = if (_commentTotal > 0) {
            "评论(${_commentTotal})"
        } else {
            "评论"
        }
        headTvComment?.text = title
        suspensionTvComment?.text = title
        mCommentAdapter.mCurTimeLong = System.currentTimeMillis()
        // Page 1 replaces the list, for example after a refresh, and later pages append;
        // hideLoading then closes the spinner and the load-more footer.
        if (getCommentPn() == 1) {
            mCommentAdapter.setList(_list)
        } else {
            mCommentAdapter.addData(_list)
        }
        hideLoading()
    }

    /**
     * Same flow as the comment callback: a null list becomes empty, a total of 3 gives 作品(3), page
     * 1 replaces the data, and later pages append.
     */
    override fun onGetCJVideoListSuccess(list: List<CJVideoListBean>?, total: Int) {
        val _list = mutableListOf<CJVideoListBean>()
        list?.let {
            _list.addAll(it)
        }
        _productionTotal = total
        val title = if (_productionTotal > 0) {
            "作品(${_productionTotal})"
        } else {
            "作品"
        }
        headTvWorks?.text = title
        suspensionTvWorks?.text = title
        if (getVideoListPn() == 1) {
            mProductionAdapter.setList(_list)
        } else {
            mProductionAdapter.addData(_list)
        }
        hideLoading()
    }

    /**
     * Reached after jumpVideoRecord asked for the limits; calling it again re-checks them before
     * the recorder opens.
     */
    override fun onGetVideoRecordMaxTimeSuccess() {
        jumpVideoRecord()
    }

    /**
     * Falls back to -1 when there is no logged-in technician or no id.
     */
    override fun getTechId(): Int {
        return LoginResultHelp.getTech()?.techId ?: -1
    }

    /**
     * The user counts as finished only when all four steps equal 1. For example, steps 1, 1, 0, 1
     * show the dialog instead of opening the recorder. A null bean does nothing.
     */
    override fun onGetStudyFinishStepSuccess(bean: StudyFinishStepBean?) {
        bean?.run {
            val isFinishStudy = if (step1 == 1 &&
                step2 == 1 &&
                step3 == 1 &&
                step4 == 1
            ) {
                true
            } else {
                false
            }
            if (isFinishStudy) {
                jumpVideoRecord()
            } else {
                // The dialog is built only while the fragment still has a context.
                context?.let { cxt ->
                    AlertDialog.Builder(cxt)
                        .setMessage("您还尚未完成新手上路，请先完成新手上路后再录制发布视频。")
                        .setNeutralButton("取消", CJTechFragmentStudyFinishDismissClick)
                        .setNegativeButton("去完成", CJTechFragmentStudyFinishNavigateClick)
                        .show()
                }
            }
        }
    }

    override fun onGetVideoPlayAuthSuccess(bean: VideoPlayTokenBean?) {

    }


    private fun initViews() {
        // Every lookup goes through mRootView, so a field stays null if the root or id is
        // absent, and each use below is null-safe.
        mProgressView = mRootView?.findViewById(R.id.fl_cj_tech_progress)
        mProgressHint = mRootView?.findViewById(R.id.tv_cj_tech_progress_hint)
        mProgressValue = mRootView?.findViewById(R.id.tv_cj_tech_progress_value)

        mRefreshView = mRootView?.findViewById(R.id.srl_fragment_cj_tech)
        mScrollView = mRootView?.findViewById(R.id.nested_scroll_fragment_cj_tech)
        rvWorksView = mRootView?.findViewById(R.id.rv_fragment_cj_tech_works)
        rvCommentView = mRootView?.findViewById(R.id.rv_fragment_cj_tech_comment)
        headVRoot = mRootView?.findViewById(R.id.cl_view_fragment_cj_tech_head_root)
        headIvHead = mRootView?.findViewById(R.id.iv_view_fragment_cj_tech_head)
        headBtnAddVideo = mRootView?.findViewById(R.id.btn_view_fragment_cj_tech_head_add_video)
        headTvName = mRootView?.findViewById(R.id.tv_view_fragment_cj_tech_head_name)
        headIvSex = mRootView?.findViewById(R.id.iv_view_fragment_cj_tech_head_sex)
        headTvServiceProject =
            mRootView?.findViewById(R.id.tv_view_fragment_cj_tech_head_service_project)
        headBtnExtendShrink = mRootView?.findViewById(R.id.btn_fragment_cj_tech_extend_shrink)
        headTvDes =
            mRootView?.findViewById(R.id.extend_shrink_lv_view_fragment_cj_tech_head_description)
        headTvPraisedNumber =
            mRootView?.findViewById(R.id.tv_view_fragment_cj_tech_head_icon_praised_number)
        headTvFollowNumber =
            mRootView?.findViewById(R.id.tv_view_fragment_cj_tech_head_icon_follow_number)
        headTvCommentNumber =
            mRootView?.findViewById(R.id.tv_view_fragment_cj_tech_head_icon_comment_number)
        headTvShareNumber =
            mRootView?.findViewById(R.id.tv_view_fragment_cj_tech_head_icon_share_number)

        headTvWorks = mRootView?.findViewById(R.id.tv_view_fragment_cj_tech_head_works)
        headTvComment = mRootView?.findViewById(R.id.tv_view_fragment_cj_tech_head_comment)

        alphaNavViewRoot =
            mRootView?.findViewById(R.id.ll_view_fragment_cj_tech_alpha_navigation_root)
        alphaNavIvHead =
            mRootView?.findViewById(R.id.iv_view_fragment_cj_tech_alpha_navigation_head)
        alphaNavTvName =
            mRootView?.findViewById(R.id.tv_view_fragment_cj_tech_alpha_navigation_name)

        suspensionViewRoot = mRootView?.findViewById(R.id.cl_view_fragment_cj_tech_suspension_root)
        suspensionTvWorks = mRootView?.findViewById(R.id.tv_view_fragment_cj_tech_suspension_works)
        suspensionTvComment = mRootView?.findViewById(R.id.tv_view_fragment_cj_tech_suspension_comment)
    }

    /**
     * Looks the view up again through requireView, which throws if the fragment has no view; the
     * id is the same one stored in mRefreshView.
     */
    private fun initSwipeRefresh() {
        val fragmentCjTechSwipeRefresh =
            requireView().findViewById<SwipeRefreshLayout>(R.id.srl_fragment_cj_tech)
        fragmentCjTechSwipeRefresh.setupDefaultColors()
        fragmentCjTechSwipeRefresh.setOnRefreshListener(mOnRefreshListener)
    }


    /**
     * Sets up the works grid with three columns and a grid decoration whose spacings come from
     * dimension resources.
     */
    private fun initRecyclerWoks() {

        rvWorksView?.let { rv ->
            val lm = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
            val decoration = CMMainGridItemDecoration(3,
                resources.getDimension(R.dimen.dp_2_dot_5).toInt())
            decoration.setLastSpacing(rv.context.resources.getDimension(R.dimen.dp_85).toInt())
            decoration.setFirstSpacing(rv.context.resources.getDimension(R.dimen.dp_5).toInt())
            decoration.setLeftEdgeSpacing(rv.context.resources.getDimension(R.dimen.dp_5).toInt())
            decoration.setRightEdgeSpacing(rv.context.resources.getDimension(R.dimen.dp_5).toInt())
            rv.addItemDecoration(decoration)
            rv.layoutManager = lm
            rv.adapter = mProductionAdapter
            // With nested scrolling off, the outer NestedScrollView moves the grid together with
            // the header instead of the grid scrolling by itself.
            rv.isNestedScrollingEnabled = false
        }

        // The empty view, the load-more listener and the item click are all set on this adapter;
        // the load-more listener receives both the adapter and this fragment.
        mProductionAdapter.apply {
            setEmptyView(getWorksEmptyView())
            loadMoreModule.setOnLoadMoreListener(CJTechFragmentWorksLoadMore(this, this@CJTechFragment))
            // Items in state 2 open the delete flow with their id, url and reason, with nulls
            // turned into empty strings; items in any other state play the video.
            setOnItemClickListener { adapter, view, position ->
                val item: CJVideoListBean = adapter.getItem(position) as CJVideoListBean
                if (item.state == 2) {
                    // 审核不通过
                    _deleteVideoPosition = position
                    val videoId = item.videoId ?: ""
                    val videoUrl = item.urlSource?.uri ?: ""
                    val des = item.reason ?: ""
                    showDeleteDialog(videoId, videoUrl, des)
                } else {
                    // 正常视频播放
                    TechPlayVideoActivity.startProductionJump(this@CJTechFragment.context, item.videoId)
                }
            }
        }
    }

    /**
     * Inflated without a parent, hence the lint suppression. Tapping the empty grid opens
     * recording, and taps that FastClickUtil reports as too quick are ignored.
     */
    @SuppressLint("InflateParams")
    private fun getWorksEmptyView(): View {
        return LayoutInflater.from(context).inflate(R.layout.empty_view_cj_tech_woks, null, false)
            .apply {
                setOnClickListener {
                    if (FastClickUtil.isFastClick()) return@setOnClickListener
                    jumpVideoRecord()
                }
            }
    }


    /**
     * Mirrors the works setup with a vertical linear layout, and nested scrolling is off so the
     * outer scroll view handles movement.
     */
    private fun initRecyclerComment() {
        rvCommentView?.let { rv ->
            val lm = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            val decoration = CMMainLinearItemDecoration(0)
            decoration.setLastSpacing(resources.getDimension(R.dimen.dp_85).toInt())
            decoration.setTopSpacing(false)
            rv.layoutManager = lm
            rv.addItemDecoration(decoration)
            rv.adapter = mCommentAdapter
            rv.isNestedScrollingEnabled = false
        }

        mCommentAdapter.apply {
            loadMoreModule.setOnLoadMoreListener(CJTechFragmentCommentLoadMore(this, this@CJTechFragment))
            clickViewListener = mCommentClickViewListener
            setOnItemClickListener { adapter, view, position ->
                val item = adapter.getItem(position) as CJTechCommentListBean
                // State -1 is set by onVideoDeleteEventSuccess when the commented video was
                // deleted; such rows show a message instead of opening the player.
                if (item.state == -1) {
                    // 视频已删除
                    showError("内容已删除，去看看别的")
                } else {
                    // 正常视频播放(跳转到评论)
                    TechPlayVideoActivity.startCommentJump(this@CJTechFragment.context, item.videoId, true)
                }
            }
        }
    }


    /**
     * Wires both navigation bars and both tab pairs to the same actions, so header and floating
     * tabs behave alike. The look-video buttons skip taps reported as too fast, and the add-video
     * buttons use listener objects built with this fragment.
     */
    private fun initEvent() {
        mRootView?.findViewById<View>(R.id.btn_cj_tech_navigation_look_video)?.setOnClickListener {
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            jumpLookVideo()
        }
        alphaNavViewRoot?.findViewById<View>(R.id.btn_view_fragment_cj_tech_alpha_navigation_look_video)
            ?.setOnClickListener {
                if (FastClickUtil.isFastClick()) return@setOnClickListener
                jumpLookVideo()
            }
        alphaNavViewRoot?.findViewById<View>(R.id.btn_view_fragment_cj_tech_alpha_navigation_add_video)
            ?.setOnClickListener(CJTechFragmentNavAddVideoClick(this))
        headVRoot?.findViewById<View>(R.id.btn_view_fragment_cj_tech_head_add_video)
            ?.setOnClickListener(CJTechFragmentHeadAddVideoClick(this))
        // A maxLines of 1 means the text is collapsed, so a tap expands it; any other value makes
        // the tap collapse it.
        headBtnExtendShrink?.setOnClickListener {
            setServiceProjectExtendShrink(headTvServiceProject?.maxLines == 1)
        }
        headTvServiceProject?.setOnClickListener {
            setServiceProjectExtendShrink(headTvServiceProject?.maxLines == 1)
        }

        headTvWorks?.setOnClickListener {
            clickWorks()
        }

        headTvComment?.setOnClickListener {
            clickComment()
        }

        suspensionTvWorks?.setOnClickListener {
            clickWorks()
        }
        suspensionTvComment?.setOnClickListener {
            clickComment()
        }

        // 拦截下载进度遮罩上的点击
        mProgressView?.setOnClickListener(CJTechFragmentDownloadProgressClick)
    }


    /**
     * Starts on the works tab with plain titles, then runs both scroll handlers with offset 0: a
     * ratio of 0 keeps the fading bar hidden.
     */
    private fun setupDefault() {
        headTvWorks?.setText("作品")
        headTvComment?.setText("评论")
        suspensionTvWorks?.setText("作品")
        suspensionTvComment?.setText("评论")

        switchWoksOrCommentView(true)
        setAlphaNavAlpha(0)
        setSuspensionVisibility(0)

        headTvDes?.apply {
            this.setTextColor(R.color.color_text_FCD1D1)
            this.setTextSize(resources.getDimension(R.dimen.sp_12).toInt())
            this.setMaxLine(3)
            this.setShrinkStr("")
            this.setShrinkStrColor(R.color.color_text_FCD1D1)
            this.setShrinkTextSize(resources.getDimension(R.dimen.sp_12).toInt())
        }
    }

    /**
     *
     * @param   isShowWorks : true显示作品，false显示评论
     */
    private fun switchWoksOrCommentView(isShowWorks: Boolean) {
        // Nothing changes without a context. Header and floating tabs get the same colors and
        // backgrounds, so the selected tab looks identical in both, and only the chosen list stays
        // visible while the other is GONE.
        context?.run {
            val red = ContextCompat.getColor(this, R.color.color_F14849)
            val gray = ContextCompat.getColor(this, R.color.color_text_999999)

            val worksTextColor = if (isShowWorks) {
                red
            } else {
                gray
            }
            val worksBackgroundColor = if (isShowWorks) {
                R.drawable.bg_view_fragment_cj_tech_suspension_works_select
            } else {
                R.drawable.bg_view_fragment_cj_tech_suspension_works_normal
            }
            val commentTextColor = if (isShowWorks) {
                gray
            } else {
                red
            }
            val commentBackgroundColor = if (isShowWorks) {
                R.drawable.bg_view_fragment_cj_tech_suspension_comment_normal
            } else {
                R.drawable.bg_view_fragment_cj_tech_suspension_comment_select
            }

            headTvWorks?.setTextColor(worksTextColor)
            headTvWorks?.setBackgroundResource(worksBackgroundColor)
            headTvComment?.setTextColor(commentTextColor)
            headTvComment?.setBackgroundResource(commentBackgroundColor)

            suspensionTvWorks?.setTextColor(worksTextColor)
            suspensionTvWorks?.setBackgroundResource(worksBackgroundColor)
            suspensionTvComment?.setTextColor(commentTextColor)
            suspensionTvComment?.setBackgroundResource(commentBackgroundColor)

            if (isShowWorks) {
                rvWorksView?.visibility = View.VISIBLE
                rvCommentView?.visibility = View.GONE
            } else {
                rvWorksView?.visibility = View.GONE
                rvCommentView?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The bean is stored first, so setValue will not start another automatic load. A null bean
     * still clears the stored value but leaves the views unchanged.
     */
    private fun updateHttpUi(bean: CJTechVideoSummaryBean?) {
        _techSummaryBean = bean
        val _bean = _techSummaryBean
        _bean?.let {
            // Lines are made unlimited before the text is set, so lineCount can reflect the full
            // service text for the check below.
            headTvServiceProject?.maxLines = Int.MAX_VALUE
            // A gender of 1 shows the male icon; any other value shows the other icon.
            val sexRes = if (it.gender == 1) R.mipmap.iv_sex_man else R.mipmap.iv_sex_girl
            val serviceProject = "服务项目：${it.projectNames ?: ""}"
            headIvHead?.glideCircleCropLoader(
                null,
                this,
                null,
                null,
                it.photoPath,
                R.mipmap.iv_default_head_image_gray,
                R.mipmap.iv_default_head_image_gray,
                R.mipmap.iv_default_head_image_gray
            )
            alphaNavIvHead?.glideCircleCropLoader(
                null,
                this,
                null,
                null,
                it.photoPath,
                R.mipmap.iv_default_head_image_gray,
                R.mipmap.iv_default_head_image_gray,
                R.mipmap.iv_default_head_image_gray
            )
            alphaNavTvName?.text = it.techName
            headTvName?.text = it.techName
            headIvSex?.setImageResource(sexRes)
            headTvServiceProject?.text = serviceProject
            headTvDes?.setTextString(it.profile ?: "")
            val likeNumber = "获赞${it.likeNum}"
            val followNumber = "关注${it.followNum}"
            val commentNumber = "评论${it.commentNum}"
            val shareNumber = "分享${it.shareNum}"
            headTvPraisedNumber?.text = likeNumber
            headTvFollowNumber?.text = followNumber
            headTvCommentNumber?.text = commentNumber
            headTvShareNumber?.text = shareNumber

            // A single line hides the toggle and keeps the text unlimited; more lines show the
            // toggle and collapse the text. For example, lineCount 3 calls
            // setServiceProjectExtendShrink(false), which gives maxLines 1 and the label 全部.
            headTvServiceProject?.let { tv ->
                if (tv.lineCount == 1) {
                    headBtnExtendShrink?.visibility = View.GONE
                } else {
                    headBtnExtendShrink?.visibility = View.VISIBLE
                }
                setServiceProjectExtendShrink(tv.lineCount == 1)
            }
        }
    }

    /**
     *
     * @param   isExtend : true 展开服务项目，false :收缩服务项目
     */
    private fun setServiceProjectExtendShrink(isExtend: Boolean) {
        // Label and arrow name the next action: the expanded state shows 收起 with an up arrow, and
        // the collapsed state shows 全部 with a down arrow. The maxLines value set below is what the
        // click handlers read back.
        val stateTv = headBtnExtendShrink?.findViewById<AppCompatTextView>(R.id.tv_view_fragment_cj_tech_head_service_project_extend_shrink_state)
        val stateIcon = headBtnExtendShrink?.findViewById<AppCompatImageView>(R.id.iv_view_fragment_cj_tech_head_service_project_extend_shrink_state)
        if (isExtend) {
            stateTv?.text = "收起"
            stateIcon?.setImageResource(R.mipmap.iv_arrow_top_white_10_10)
        } else {
            stateTv?.text = "全部"
            stateIcon?.setImageResource(R.mipmap.iv_arrow_down_white_10_10)
        }
        val maxLines = if (isExtend) Int.MAX_VALUE else 1
        headTvServiceProject?.maxLines = maxLines
    }

    private fun setAlphaNavAlpha(scrollY: Int) {
        // Posted so the name view's position and height are read after layout.
        headTvName?.post {
            val y = (headTvName?.y ?: 0f)
            val offset = y + (headTvName?.height ?: 0)
            // The ratio is the scroll offset divided by the name's bottom edge. For example, y 200
            // and height 50 give 250: scrollY 125 yields 0.5 and shows the bar at alpha 0.5, while
            // scrollY 100 yields 0.4 and hides it.
            val offsetRatio = (scrollY) / offset
            if (offsetRatio >= 0.5f) {
                alphaNavViewRoot?.visibility = View.VISIBLE
                alphaNavViewRoot?.alpha = offsetRatio
            } else {
                alphaNavViewRoot?.visibility = View.GONE
                alphaNavViewRoot?.alpha = 0f
            }
        }
    }

    /**
     * Posted on headTvWorks so the check runs after layout, using the scroll offset captured at
     * call time.
     */
    private fun setSuspensionVisibility(scrollY: Int) {
        headTvWorks?.post(CJTechFragmentSuspensionVisibilityUpdate(this, scrollY))
    }

    /**
     * Returns without a dialog if either the id or the url is empty, so the later step always has
     * both values stored.
     */
    private fun showDeleteDialog(videoId: String, videoUrl: String, reason: String) {
        if (videoId.isEmpty()) {
            return
        }
        if (videoUrl.isEmpty()) {
            return
        }
        _deleteVideoId = videoId
        _deleteVideoUrl = videoUrl
        AlertDialog.Builder(context!!)
            .setTitle("视频未通过")
            .setMessage("拒绝原因:$reason")
            .setPositiveButton("删除") { dialog, _ ->
                dialog.dismiss()
                // The delete button leads to a second dialog that asks whether to save the video
                // before it is removed.
                showDownloadDialog()
            }
            .setNegativeButton("点错了", CJTechFragmentDeleteCancelClick)
            .show()
    }

    /**
     * Each choice gets a listener object built with this fragment; the choice decides whether a
     * local save happens before deletion.
     */
    private fun showDownloadDialog() {
        AlertDialog.Builder(context!!)
            .setTitle("温馨提示")
            .setMessage("删除前是否需要将视频保存到本地？")
            .setPositiveButton("保存", CJTechFragmentSaveThenDeleteClick(this))
            .setNegativeButton("直接删除", CJTechFragmentDeleteDirectlyClick(this))
            .show()
    }

    /**
     * A request is made only when the adapter holds no items, so switching tabs normally reuses
     * data already loaded.
     */
    private fun clickWorks() {
        if (mProductionAdapter.data.isEmpty()) {
            mCJVideoListPresenter?.httpGetCJVideoList(true)
        }
        switchWoksOrCommentView(true)
    }

    /**
     * Same rule for comments: an empty adapter triggers a request before the tab switch.
     */
    private fun clickComment() {
        if (mCommentAdapter.data.isEmpty()) {
            mCJTechCommentPresenter?.httpGetCJTechCommentList(true)
        }
        switchWoksOrCommentView(false)
    }

    private fun jumpLookVideo() {
        ARouter.getInstance()
            .build("/technician/activity/listPlayVideo")
            .navigation(context)
    }

    /**
     * A null singleton does nothing. When the stored max is below the min, the limits are fetched
     * first and onGetVideoRecordMaxTimeSuccess calls back here. For example, max 0 with min 3
     * fetches the limits, while max 60 with min 3 opens the recorder.
     */
    private fun jumpVideoRecord() {
        val singleton = GetVideoRecordMaxTimeSingleton.createSingleton()
        singleton?.run {
            if (videoRecordMaxTime < videoRecordMinTime) {
                // 最大限制时间小于最小限制时间，去后台获取
                mGetVideoRecordMaxTimePresenter?.httpGetVideoRecordMaxTime()
            } else {
                ARouter.getInstance().build("/technician/activity/cjVideoRecord")
                    .navigation(context)
            }
        }
    }

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * A released video resets the works page to 1, so the reload replaces the grid rather than
     * appending to it.
     */
    @Subscribe
    fun onVideoReleaseEventSuccess(e: VideoReleaseEventSuccess) {
        _productionPage = 1
        mCJVideoListPresenter?.httpGetCJVideoList(false)
    }

    /**
     * Updates local state only: the deleted video leaves the works grid, every comment on it gets
     * state -1, and the works total drops, all without a new request.
     */
    @Subscribe
    fun onVideoDeleteEventSuccess(e: VideoDeleteEventSuccess) {
        val deleteId = e.videoId
        val country = mProductionAdapter.data.size
        var pos = -1
        // Only the first matching item is removed; if nothing matches, the grid stays unchanged.
        for (i in 0 until country) {
            if (deleteId == mProductionAdapter.getItem(i).videoId) {
                pos = i
                break
            }
        }
        if (pos != -1) {
            mProductionAdapter.removeAt(pos)
        }
        // notifyDataSetChanged is needed because the state is changed on the items in place, not
        // through an adapter method.
        mCommentAdapter.data.forEach { item ->
            if (item.videoId == deleteId) {
                item.state = -1
            }
        }
        mCommentAdapter.notifyDataSetChanged()
        // The total drops by one for each event. The title falls back to plain 作品 once the total
        // reaches 0 or below; for example, 1 becomes 0 and shows 作品.
        _productionTotal--
        val title = if (_productionTotal > 0) {
            "作品(${_productionTotal})"
        } else {
            "作品"
        }
        headTvWorks?.text = title
        suspensionTvWorks?.text = title
    }


}
