/*
 * Shows one catalog's paged video list and wires each row's like, comment and share buttons to
 * three extra presenters that sit beside the main list presenter. createPresenter builds all four,
 * afterLayout attaches the three extras, createLater finds the list view and installs the
 * listeners, and onDestroyView detaches and drops them. Refresh and load-more set the page number
 * and isHttpMoreData before asking the list presenter to load, and the presenter reads the catalog
 * id, page and push id back through the getters here. onGetListPlayVideoSuccess then uses
 * isHttpMoreData to either replace or append the rows. Share and comment results raise the
 * matching row's counter and refresh only that row.
 */
package com.torlemex.technician.ui.video.all

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.LogUtils
import com.torlemex.baselib.push.RegistrationUtil
import com.torlemex.baselib.ui.BaseMvpFragment
import com.torlemex.common.event.WxShareSuccess
import com.torlemex.common.utils.QQShareUtils
import com.torlemex.common.utils.WxShareUtils
import com.torlemex.technician.R
import com.torlemex.technician.api.ListPlayVideoChildBean
import com.torlemex.technician.api.VideoCommentListBean
import com.torlemex.technician.bus.VideoCommentEventSuccess
import com.torlemex.technician.dialog.CommentDialogFragment
import com.torlemex.technician.dialog.CommentInputDialogFragment
import com.torlemex.technician.dialog.VideoShareDialogFragment
import com.torlemex.technician.dialog.adapter.CommentDialogAdapter
import com.torlemex.technician.ui.video.all.mvp.contract.ListPlayVideoChildContract
import com.torlemex.technician.ui.video.all.mvp.presenter.ListPlayVideoChildPresenter
import com.torlemex.technician.ui.video.mvp.contract.VideoCommentContract
import com.torlemex.technician.ui.video.mvp.contract.VideoLikeContract
import com.torlemex.technician.ui.video.mvp.contract.VideoShareContract
import com.torlemex.technician.ui.video.mvp.presenter.VideoCommentPresenter
import com.torlemex.technician.ui.video.mvp.presenter.VideoLikePresenter
import com.torlemex.technician.ui.video.mvp.presenter.VideoSharePresenter
import com.tencent.tauth.Tencent

import org.greenrobot.eventbus.Subscribe

/**
 * Registered as a route. When isHttpCatalogFirst is true, the hosting activity must be a
 * ListPlayVideoActivity, because the empty-view refresh casts to it.
 */
@Route(path = "/technician/activity/listPlayVideoChild")
class ListPlayVideoChildFragment() :
    BaseMvpFragment<ListPlayVideoChildContract.View, ListPlayVideoChildPresenter>(),
    ListPlayVideoChildContract.View, VideoCommentContract.View, VideoLikeContract.View,
    VideoShareContract.View {
    companion object {
        /**
         * Argument key for the catalog id. If the key is missing, setArguments stores -1.
         */
        const val parameter_first_id = "parameter_first_id"
    }

    /**
     * Set from outside. When true, the empty-view refresh asks the activity for the catalog list
     * instead of loading videos, and it also picks the empty image.
     */
    var isHttpCatalogFirst = false
    private var _catalogFirstId = -1
    /**
     * True while a load-more request is running and false for a refresh. It decides whether
     * results are appended or replace the list, and whether showLoading shows the pull spinner.
     */
    private var isHttpMoreData = false
    private var mPlayVideoView: ListPlayVideoPlayView? = null
    /**
     * Total count from the last response, and -1 before any response. With -1, onLoadMore always
     * finds total <= size and stops paging.
     */
    private var _total: Int = -1
    /**
     * One-based page number sent through getPn. It is reset to 1 on every refresh and incremented
     * before each load-more request.
     */
    private var _page: Int = 1
    /**
     * Kept so the comment presenter can pull the text and video id through getContent and
     * getCommentVideoId.
     */
    private var _commentInputContent = ""
    private var _commentVideoId = ""
    /**
     * The video whose share dialog was opened last. It is read when a QQ share completes or a
     * WxShareSuccess event arrives.
     */
    private var _shareVideoId = ""
    /**
     * Created in createPresenter, attached in afterLayout, then detached and nulled in
     * onDestroyView. Every later call goes through ?., so after the view is destroyed those calls
     * do nothing.
     */
    private var mVideoCommentPresenter: VideoCommentPresenter? = null
    private var mVideoLikePresenter: VideoLikePresenter? = null
    private var mVideoSharePresenter: VideoSharePresenter? = null

    /**
     * Turns the empty view's own pull-to-refresh off while a request is loading and back on when
     * it ends.
     */
    fun isRecyclerEmptyRefreshComplete(refreshEnable: Boolean) {
        mPlayVideoView?.isRecyclerEmptyRefreshComplete(refreshEnable)
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The QQ SDK needs the activity result passed to it so that qqSearchListener receives the
        // share completion.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqSearchListener)
    }

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        // Reads the catalog id as soon as arguments are assigned, before any view exists.
        _catalogFirstId = args?.getInt(parameter_first_id, -1) ?: -1
    }

    /**
     * If the list view has not been found yet, the refresh is retried after 150 ms. If the view
     * exists, a load runs only when its list is empty; a null or non-empty list triggers nothing,
     * so data that is already loaded is kept.
     */
    override fun setValue() {
        val view = mPlayVideoView
        if (view == null) {
            Handler().postDelayed({
                mRecyclerEmptyRefreshListener.onRefresh()
            }, 150)
        } else {
            val list: MutableList<ListPlayVideoChildBean>? = view.getDataList()
            if (list != null && list.size == 0) {
                // 自动加载数据
                mPlayVideoView?.post {
                    mRecyclerEmptyRefreshListener.onRefresh()
                }
            }
        }
    }

    /**
     * Each lifecycle callback is forwarded to the list view so it can follow the fragment's state.
     */
    override fun onStart() {
        super.onStart()
        mPlayVideoView?.onStart()
    }

    override fun onResume() {
        super.onResume()
        mPlayVideoView?.onResume()
    }

    override fun onStop() {
        super.onStop()
        mPlayVideoView?.onStop()
    }

    override fun onPause() {
        super.onPause()
        mPlayVideoView?.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mPlayVideoView?.onDestroy()
        mVideoCommentPresenter?.detachView()
        mVideoCommentPresenter = null
        mVideoLikePresenter?.detachView()
        mVideoLikePresenter = null
        mVideoSharePresenter?.detachView()
        mVideoSharePresenter = null
    }

    /**
     * The base class receives only the list presenter. The other three are built here so they
     * exist before afterLayout attaches them.
     */
    override fun createPresenter(): ListPlayVideoChildPresenter {
        mVideoCommentPresenter = VideoCommentPresenter()
        mVideoLikePresenter = VideoLikePresenter()
        mVideoSharePresenter = VideoSharePresenter()
        return ListPlayVideoChildPresenter()
    }

    override fun afterLayout(view: View) {
        super.afterLayout(view)
        mVideoCommentPresenter?.attachView(this)
        mVideoLikePresenter?.attachView(this)
        mVideoSharePresenter?.attachView(this)
    }

    override fun createLater(view: View) {
        // Reading the lazy listeners here creates them on first access.
        mPlayVideoView = view.findViewById(R.id.list_play_video_view)
        mPlayVideoView?.setOnItemClickListener(mOnClickItemListener)
        mPlayVideoView?.setOnRefreshDataListener(mOnRefreshDataListener)
        mPlayVideoView?.setRecyclerEmptyRefreshListener(mRecyclerEmptyRefreshListener)
    }

    override fun afterLayoutRes(): Int {
        return R.layout.fragment_list_play_video_child
    }

    override fun getCatalogFirstId(): Int {
        return _catalogFirstId
    }

    override fun getPn(): Int {
        return _page
    }

    override fun getRegistrationId(): String {
        // Falls back to "0" when there is no registration helper or no id.
        return RegistrationUtil.instance()?.getPushRegistration(context) ?: "0"
    }

    override fun onGetListPlayVideoSuccess(
        list: MutableList<ListPlayVideoChildBean>?,
        total: Int
    ) {
        // Stored for the load-more check in onLoadMore.
        _total = total
        if (!isHttpMoreData) {
            mPlayVideoView?.refreshVideoList(list)
        } else {
            mPlayVideoView?.addMoreData(list)
        }
    }

    override fun getCommentVideoId(): String {
        return _commentVideoId
    }

    override fun getContent(): String {
        return _commentInputContent
    }

    /**
     * These comment callbacks do nothing. Comment counts change only in
     * onVideoCommentEventSuccess.
     */
    override fun onHttpVideoCommentSuccess() {}

    override fun onHttpVideoCommentLikeSuccess(isLike: Boolean) {}

    override fun onHttpVideoReplySuccess() {}

    override fun onHttpVideoReplyReplySuccess() {}

    override fun onGetVideoCommentListSuccess(list: MutableList<VideoCommentListBean>?, total: Int) {}

    override fun onFormatCommentListSuccess(list: MutableList<CommentDialogAdapter.Companion.GroupBean>) {}

    /**
     * Finds the row by videoId, treats a null shareNum as 0 and adds one (null becomes 1), then
     * refreshes that position.
     */
    override fun onVideoShareSuccess(videoId: String) {
        // 更新数据UI
        var updatePosition = 0
        // The size is read once, while each pass of the loop fetches the list again.
        val total: Int = mPlayVideoView?.getDataList()?.size ?: 0
        for (i in 0 until total) {
            val item = mPlayVideoView?.getDataList()?.get(i)
            if (item == null) {
                continue
            }

            if (item.videoId == videoId) {
                var shareNum: Int = item.shareNum ?: 0
                shareNum++
                item.shareNum = shareNum
                updatePosition = i
                break
            }
        }
        mPlayVideoView?.updateAdapterShareNum(updatePosition)
    }

    override fun onVideoLikeSuccess(videoId: String) {}

    /**
     * The pull spinner is shown only for refreshes, but the empty-view refresh is disabled for
     * every request.
     */
    override fun showLoading() {
        if (!isHttpMoreData) mPlayVideoView?.setRefreshViewRefreshing(true)
        isRecyclerEmptyRefreshComplete(false)
    }

    override fun hideLoading() {
        mPlayVideoView?.setRefreshViewRefreshing(false)
        isRecyclerEmptyRefreshComplete(true)
    }

    // ================================== private ==================================

    private val mOnRefreshDataListener: ListPlayVideoListView.OnRefreshDataListener by lazy {
        object : ListPlayVideoListView.OnRefreshDataListener {
            /**
             * Example: with _total 25 and 20 rows loaded, the page goes from 1 to 2 and the next
             * page is requested. Once 25 rows are loaded, 25 <= 25 and loadFailure is shown
             * instead.
             */
            override fun onLoadMore() {
                isHttpMoreData = true
                val total: Int = _total
                val size: Int = mPlayVideoView?.getDataList()?.size ?: 0
                if (total <= size) {
                    // 提示没有更多数据
                    mPlayVideoView?.loadFailure()
                    return
                } else {
                    _page++
                    mPresenter?.httpGetListPlayVideoChild()
                }
            }

            /**
             * Pull-to-refresh starts over from page 1, and the result replaces the list.
             */
            override fun onRefresh() {
                isHttpMoreData = false
                _page = 1
                mPresenter?.httpGetListPlayVideoChild()
            }
        }
    }

    /**
     * Refresh used by the empty view and by setValue. It either loads catalogs through the
     * activity or reloads page 1 of videos. isHttpMoreData is left unchanged here.
     */
    private val mRecyclerEmptyRefreshListener: SwipeRefreshLayout.OnRefreshListener by lazy {
        object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                mPlayVideoView?.updateEmptyImageRes(isHttpCatalogFirst)
                if (isHttpCatalogFirst) {
                    LogUtils.e("请求sku类目")
                    (activity as ListPlayVideoActivity).getHttpGetCatalogList()
                } else {
                    // 请求数据
                    _page = 1
                    mPresenter?.httpGetListPlayVideoChild()
                }
            }
        }
    }

    /**
     * When a QQ share completes, it reports the share of _shareVideoId to the server. The server's
     * success is then handled in onVideoShareSuccess.
     */
    private val qqSearchListener by lazy {
        object : QQShareUtils.ShareUiListener() {
            override fun onShareComplete() {
                mVideoSharePresenter?.httpPostVideoShare(_shareVideoId)
            }
        }
    }

    /**
     * Actions for the share dialog. The QQ action finishes through qqSearchListener, while the two
     * WeChat actions depend on the WxShareSuccess event received further down.
     */
    private val mVideoShareOnClickShareListener by lazy {
        object : VideoShareDialogFragment.OnClickShareListener {
            override fun onClickQQ() {
                activity?.let {
                    QQShareUtils.shareQQ(
                        it,
                        "急急急！这个视频帮忙点赞，爱你哟(\u0e51\u2032\u1d17\u2035\u0e51)\uff29 L\u1d52\u1d5b\u1d49\u1d67\u2092\u1d64",
                        "这是我在悦享发布的视频，为大家提供优质的上门服务",
                        "http://app.video-share.example/download.html",
                        "http://app.video-share.example/qqshare.png",
                        qqSearchListener
                    )
                }
            }

            /**
             * Sharing to QQ Zone does nothing.
             */
            override fun onClickQQZone() {}

            override fun onClickWeChat() {
                this@ListPlayVideoChildFragment.context?.let {
                    // Loads the share thumbnail before sharing. The callback reads the context
                    // again and stops if the fragment no longer has one.
                    WxShareUtils.getShareBitmap(it, "http://app.video-share.example/qqshare.png") {
                        val shareContext = this@ListPlayVideoChildFragment.context ?: return@getShareBitmap
                        // Differs from onClickWeChatPyq only in the second argument, 0 here and 1
                        // there.
                        WxShareUtils.shareWeb(
                            shareContext,
                            0,
                            "http://app.video-share.example/download.html",
                            "急急急！这个视频帮忙点赞，爱你哟(\u0e51\u2032\u1d17\u2035\u0e51)\uff29 L\u1d52\u1d5b\u1d49\u1d67\u2092\u1d64",
                            "这是我在悦享发布的视频，为大家提供优质的上门服务",
                            it
                        )
                    }
                }
            }

            override fun onClickWeChatPyq() {
                this@ListPlayVideoChildFragment.context?.let {
                    WxShareUtils.getShareBitmap(it, "http://app.video-share.example/qqshare.png") {
                        val shareContext = this@ListPlayVideoChildFragment.context ?: return@getShareBitmap
                        WxShareUtils.shareWeb(
                            shareContext,
                            1,
                            "http://app.video-share.example/download.html",
                            "急急急！这个视频帮忙点赞，爱你哟(\u0e51\u2032\u1d17\u2035\u0e51)\uff29 L\u1d52\u1d5b\u1d49\u1d67\u2092\u1d64",
                            "这是我在悦享发布的视频，为大家提供优质的上门服务",
                            it
                        )
                    }
                }
            }
        }
    }

    private val mOnClickItemListener: ListPlayVideoListAdapter.OnItemBtnClick by lazy {
        object : ListPlayVideoListAdapter.OnItemBtnClick {
            override fun onHeadViewClick(position: Int) {}

            override fun onFollowClick(position: Int) {}

            override fun onLikeClick(position: Int) {
                val data: ListPlayVideoChildBean? = mPlayVideoView?.getDataList()?.get(position)
                val videoId = data?.videoId ?: ""
                if (videoId.isEmpty()) {
                    showError("未获取到视频Id")
                    return
                }
                // 是否点赞 1:是 0:否
                val isLike = data?.isLike
                // isLike == 1 means the video is liked; a null value counts as not liked.
                val isCurrent = isLike != null && isLike == 1

                data?.isLike = if (isCurrent) 0 else 1
                // The row is updated before the request is sent. Example: a liked row with likeNum
                // 0 stays at 0 because of coerceAtLeast, and an unliked row with a null count
                // becomes 1. The presenter receives the new state, !isCurrent.
                data?.likeNum = (data?.likeNum ?: 0).let { if (isCurrent) (it - 1).coerceAtLeast(0) else it + 1 }
                mVideoLikePresenter?.httpPostVideoLike(videoId, !isCurrent)
            }

            override fun onShareClick(position: Int) {
                val data: ListPlayVideoChildBean? = mPlayVideoView?.getDataList()?.get(position)
                val videoId = data?.videoId ?: ""
                if (videoId.isEmpty()) {
                    showError("未获取到视频Id")
                    return
                }
                // Remembered so the share callbacks know which video to report.
                _shareVideoId = videoId
                VideoShareDialogFragment.show(
                    childFragmentManager,
                    mVideoShareOnClickShareListener
                )
            }

            override fun onCommentClick(position: Int) {
                val data: ListPlayVideoChildBean? = mPlayVideoView?.getDataList()?.get(position)
                val videoId = data?.videoId ?: ""
                if (videoId.isEmpty()) {
                    showError("未获取到视频Id")
                    return
                }
                _commentVideoId = videoId

                // 弹出输入框
                CommentInputDialogFragment.show(childFragmentManager, "点赞是喜欢，评论是真爱") {
                    _commentInputContent = it
                    mVideoCommentPresenter?.httpVideoComment()
                }
            }

            override fun onShowCommentDialog(position: Int) {
                val data: ListPlayVideoChildBean? = mPlayVideoView?.getDataList()?.get(position)
                val videoId = data?.videoId ?: ""
                // techId becomes -1 when it is missing. An empty video id is ignored silently
                // here, while the other buttons show an error.
                val techId = data?.techId ?: -1
                if (videoId.isEmpty()) return
                // 弹出评论列表
                CommentDialogFragment.show(childFragmentManager, videoId, techId)
            }
        }
    }

    /**
     * Handles the comment event the same way onVideoShareSuccess handles shares: it finds the row
     * by videoId, adds one to commentNum (null becomes 1), and refreshes that row.
     */
    @Subscribe
    fun onVideoCommentEventSuccess(event: VideoCommentEventSuccess) {
        var updatePosition = 0
        val total: Int = mPlayVideoView?.getDataList()?.size ?: 0
        for (i in 0 until total) {
            val item = mPlayVideoView?.getDataList()?.get(i)
            if (item == null) {
                continue
            }

            if (item.videoId == event.videoId) {
                var commentNum: Int = item.commentNum ?: 0
                commentNum++
                item.commentNum = commentNum
                updatePosition = i
                break
            }
        }
        mPlayVideoView?.updateAdapterCommentNum(updatePosition)
    }

    @Subscribe
    fun onVideoShareEventSuccess(@Suppress("UNUSED_PARAMETER") event: WxShareSuccess) {
        // An empty id means no share is pending. Clearing the id after posting makes repeated
        // events post nothing.
        if (_shareVideoId.isEmpty()) return
        mVideoSharePresenter?.httpPostVideoShare(_shareVideoId)
        _shareVideoId = ""
    }
}
