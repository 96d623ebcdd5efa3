/*
 * Plays a technician's works in a vertical video list, in one of two modes chosen by the launching
 * intent. In works mode it loads a page of works, then fetches details for each id and refreshes
 * or extends the list once the overload with isOver reports true. In comment mode it loads one
 * video's details and then its play info, binding an mp4 address to the single item. Three
 * presenters share this activity as their view and read paging, ids and comment text from its
 * fields, so those fields must be set before each request. Deleting a rejected work may first
 * download it, with back navigation blocked while downloading.
 */
package com.torlemex.technician.ui.video

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.aliyun.player.source.UrlSource
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.common.utils.aliyun.DownloadUtils
import com.torlemex.technician.R
import com.torlemex.technician.api.CJVideoDetailsBean
import com.torlemex.technician.api.CJVideoListBean
import com.torlemex.technician.api.VideoCommentListBean
import com.torlemex.technician.api.VideoPlayInfoBean
import com.torlemex.technician.api.VideoPlayTokenBean
import com.torlemex.technician.bus.VideoCommentEventSuccess
import com.torlemex.technician.dialog.CommentDialogFragment
import com.torlemex.technician.dialog.CommentInputDialogFragment
import com.torlemex.technician.dialog.adapter.CommentDialogAdapter
import com.torlemex.technician.ui.cj.mvp.contract.CJVideoListContract
import com.torlemex.technician.ui.cj.mvp.presenter.CJVideoListPresenter
import com.torlemex.technician.ui.video.mvp.contract.TechPlayVideoContract
import com.torlemex.technician.ui.video.mvp.contract.VideoCommentContract
import com.torlemex.technician.ui.video.mvp.presenter.TechPlayVideoPresenter
import com.torlemex.technician.ui.video.mvp.presenter.VideoCommentPresenter
import com.torlemex.technician.ui.video.view.TechVideoListView
import com.torlemex.technician.ui.video.view.TechVideoPlayView
import com.torlemex.technician.ui.video.view.adapter.TechVideoListAdapter
import org.greenrobot.eventbus.Subscribe

/**
 * 技师作品视频播放Activity
 */
@Route(path = "/technician/activity/cjTechVideoPlay")
class TechPlayVideoActivity : BaseMvpActivity<TechPlayVideoContract.View,TechPlayVideoPresenter>(),
        TechPlayVideoContract.View,CJVideoListContract.View,VideoCommentContract.View{

    companion object{
        private const val parameter_video_id = "parameter_video_id"//视频id参数 String
        private const val parameter_comment_jump = "parameter_comment_jump" // 视频评论跳转参数
        private const val parameter_comment_jump_is_show_comment_dialog = "parameter_comment_jump_is_show_comment_dialog"
        private const val parameter_tech_id = "parameter_tech_id" //技师id参数

        /**
         * 作品跳转
         */
        fun startProductionJump(context:Context?,videoId:String?) {
            ARouter.getInstance().build("/technician/activity/cjTechVideoPlay")
                    .withString(parameter_video_id,videoId)
                    .navigation(context)
        }

        /**
         * 视频评论跳转
         * @param isShowCommentDialog 是否显示评论弹框
         */
        fun startCommentJump(context:Context?,videoId:String?, isShowCommentDialog:Boolean = false) {
            ARouter.getInstance().build("/technician/activity/cjTechVideoPlay")
                    .withString(parameter_video_id,videoId)
                    .withBoolean(parameter_comment_jump,true)
                    .withBoolean(parameter_comment_jump_is_show_comment_dialog,isShowCommentDialog)
                    .navigation(context)
        }
    }

    private var _productionTotal = 0// 个人作品总数
    /**
     * Chooses between addMoreData and refreshVideoList when a page's detail or play-info callbacks
     * finish.
     */
    private var isHttpMoreData = false // 是否是更多操作(加载更多时为true，刷新时为false)
    /**
     * Cleared after the first full refresh, so later refreshes no longer jump to the launching
     * video.
     */
    private var isFirstEnter = true // 是否是首次进入
    /**
     * Both flags read the intent lazily and fall back to false when the intent has no extras.
     */
    private val isShowCommentDialog by lazy { intent.extras?.getBoolean(parameter_comment_jump_is_show_comment_dialog,false)?:false }// 是否显示评论弹框
    private val isCommentJump by lazy { intent.extras?.getBoolean(parameter_comment_jump,false)?:false } // 是否评论跳转

    /**
     * Created in createPresenter, attached in afterLayout and nulled in onDestroy. Calls go
     * through ?., so nothing is sent after destroy.
     */
    internal var mCJVideoListPresenter:CJVideoListPresenter? = null
    internal var mVideoCommentPresenter:VideoCommentPresenter? = null

    /**
     * Holds the launching video id, but each delete path overwrites it with the id being deleted
     * just before httpVideoDelete, because getVideoId returns it.
     */
    private var _videoId = ""
    /**
     * 1-based page returned by getVideoListPn. Page 1 means the accumulated list is cleared on
     * success.
     */
    private var _productionPage = 1
    /**
     * Every loaded item across pages. Detail and play-info callbacks fill it in by videoId.
     */
    private val _cJVideoList = mutableListOf<CJVideoListBean>()
    /**
     * Only the latest page, handed to addMoreData when loading more.
     */
    private val _newCJVideoList = mutableListOf<CJVideoListBean>()
    /**
     * Set by the comment input callback before httpVideoComment, which reads it through
     * getContent.
     */
    private var _commentInputContent = ""//评论内容
    private var _commentVideoId = ""//视频评论时的视频Id
    private var _deletePosition = -1//删除的视频索引位置

    override fun useEventBus() = true

    internal val mDownloadUtils by lazy { DownloadUtils() }
    internal val mTechVideoPlayView by lazy { findViewById<TechVideoPlayView>(R.id.tech_video_play_view_cj_video_play) }
    private val mProgressView by lazy { findViewById<FrameLayout>(R.id.fl_cj_video_play_progress) }
    private val mProgressHint by lazy { findViewById<AppCompatTextView>(R.id.tv_cj_video_play_progress_hint) }
    private val mProgressValue by lazy { findViewById<AppCompatTextView>(R.id.tv_cj_video_play_progress_value) }

    /**
     * The progress overlay is visible only between onStart and onCompletion or onError.
     * onBackPressed relies on that visibility.
     */
    private val mOnDownloadListener by lazy {
        object : DownloadUtils.OnDownloadListener{
            override fun onCompletion() {
                mProgressView.visibility = View.GONE
                // The server copy is deleted only after the local download succeeds. An error
                // hides the overlay and keeps the video.
                mTechVideoPlayView.post { mPresenter?.httpVideoDelete() }// 下载完成后立刻删除服务器的视频
            }
            override fun onProgress(progress: Int) {
                mProgressValue.text = "已下载：$progress%"
            }
            override fun onError(msg: String?) {
                mProgressView.visibility = View.GONE
                showError(msg?:"")
            }
            override fun onStart() {
                mProgressView.visibility = View.VISIBLE
                mProgressHint.text = "正在下载视频请勿关闭应用"
                mProgressValue.text = "已下载：0%"
            }
        }
    }

    private val mOnRefreshDataListener by lazy {
        object : TechVideoListView.OnRefreshDataListener{
            override fun onLoadMore() {
                isHttpMoreData = true
                // Stops paging once the shown list reaches the server total. With total 25: 20
                // shown requests page 2, while 25 shown calls loadFailure without touching the
                // page.
                if (mTechVideoPlayView.getDataList().size >= _productionTotal) {
                    mTechVideoPlayView.loadFailure()
                    return
                }
                _productionPage++
                mCJVideoListPresenter?.httpGetCJVideoList()//加载更多
            }
            override fun onRefresh() {
                isHttpMoreData = false
                // Refresh resets to page 1, so onGetCJVideoListSuccess clears the accumulated
                // list.
                _productionPage = 1
                mCJVideoListPresenter?.httpGetCJVideoList(true)//刷新
            }
        }
    }

    private val mOnClickItemListener by lazy {
        object : TechVideoListAdapter.OnItemBtnClick{
            override fun onLikeClick(position: Int) {}
            override fun onFollowClick(position: Int) {}
            override fun onHeadViewClick(position: Int) {}
            override fun onDeleteClick(position: Int) {
                _deletePosition = position
                showDeleteDialog(mTechVideoPlayView.getDataList()[_deletePosition])
            }
            override fun onCommentClick(position:Int) {//评论
                val videoId = mTechVideoPlayView.getDataList()[position].videoId?:""
                if (videoId.isEmpty()) return
                // Stored before the dialog so getCommentVideoId returns this video when the
                // presenter posts the comment.
                _commentVideoId = videoId
                CommentInputDialogFragment.show(supportFragmentManager,"点赞是喜欢，评论是真爱") {
                    _commentInputContent = it
                    mVideoCommentPresenter?.httpVideoComment()//视频评论
                }
            }
            override fun onShowCommentDialog(position: Int) {//弹出评论弹框
                val bean = mTechVideoPlayView.getDataList()[position]
                val videoId = bean.videoId?:""
                // A missing techId becomes -1. The dialog opens only when the videoId is
                // non-empty.
                val techId = bean.techId?:-1
                if (videoId.isEmpty()) return
                CommentDialogFragment.show(supportFragmentManager,videoId, techId)
            }
            override fun onMoreClick(position: Int) {}
        }
    }

    /**
     * Builds the two extra presenters alongside the main one. They are attached separately in
     * afterLayout.
     */
    override fun createPresenter(): TechPlayVideoPresenter {
        mCJVideoListPresenter = CJVideoListPresenter()
        mVideoCommentPresenter = VideoCommentPresenter()
        return TechPlayVideoPresenter()
    }

    // 设置状态栏字体及颜色
    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this,0,null)
        StatusBarUtil.setDarkMode(this)
    }

    override fun afterLayout() {
        super.afterLayout()
        mCJVideoListPresenter?.attachView(this)
        mVideoCommentPresenter?.attachView(this)
    }

    override fun onStart() {
        super.onStart()
        mTechVideoPlayView.onStart()
    }

    override fun onResume() {
        super.onResume()
        mTechVideoPlayView.onResume()
    }

    override fun onStop() {
        super.onStop()
        mTechVideoPlayView.onStop()
    }

    override fun onPause() {
        super.onPause()
        mTechVideoPlayView.onPause()
    }

    /**
     * Detaches and drops the extra presenters before releasing the player view.
     */
    override fun onDestroy() {
        super.onDestroy()
        mCJVideoListPresenter?.detachView()
        mCJVideoListPresenter = null
        mVideoCommentPresenter?.detachView()
        mVideoCommentPresenter = null
        mTechVideoPlayView.onDestroy()
    }

    // 拦截返回
    override fun onBackPressed() {
        // While the download overlay shows, back is swallowed with a message, so the activity
        // stays alive until the download ends.
        if(mProgressView.visibility == View.VISIBLE){
            showMsg("正在下载视频，请稍后")
            return
        }
        super.onBackPressed()
    }

    override fun createLater() {
        _videoId = intent.extras?.getString(parameter_video_id,"")?:""
        findViewById<FrameLayout>(R.id.fl_cj_video_play_back).setOnClickListener { onBackPressed() }
        // Gives the overlay a click listener so taps do not reach the player underneath.
        mProgressView.setOnClickListener { println("下载中拦截点击") }
        // Comment mode loads one video by id; works mode loads the first page of the list. Both
        // are posted, so they run after createLater returns.
        if (isCommentJump) {//评论跳转
            mTechVideoPlayView.post {
                showLoading()
                mPresenter?.httpGetCJVideoDetails(false)//获取个人作品详情
            }
        } else {//个人作品跳转
            mTechVideoPlayView.post {
                    mCJVideoListPresenter?.httpGetCJVideoList(true)//获取技师个人作品列表
            }
        }
        mTechVideoPlayView.apply {
            // The flag passed is isCommentJump, so refresh and load-more are set from the
            // single-video mode.
            closeRefreshOrMore(isCommentJump)//关闭刷新和加载更多
            setOnItemClickListener(mOnClickItemListener)
            setOnRefreshDataListener(mOnRefreshDataListener)
        }
    }


    override fun afterLayoutRes() = R.layout.activity_cj_video_play

    override fun getVideoListPn() = _productionPage

    /**
     * Stores the total for the load-more check, then requests details for every id on this page in
     * one call. The detail callbacks then fill in the matching list items.
     */
    override fun onGetCJVideoListSuccess(list: List<CJVideoListBean>?, total: Int) {
        _productionTotal = total
        _newCJVideoList.clear()//加载更多的list 用来add到recyclerView中
        if (getVideoListPn() == 1) {
            _cJVideoList.clear()//刷新list 用来向服务端拉取数据
        }
        val videoIds = mutableListOf<String>()// 组拼个人作品视频ids串
        list?.forEach {
            _cJVideoList.add(it)//向服务端拉取数据
            _newCJVideoList.add(it)//用来add到recyclerView中
            // Each listed work must carry a videoId, since !! throws on null.
            videoIds.add(it.videoId!!)//组拼个人作品视频ids串
        }
        mTechVideoPlayView.post {
            showLoading()
            mPresenter?.httpGetCJVideoDetails(false, videoIds)//获取个人作品详情
        }
    }

    override fun getVideoId() = _videoId

    override fun getCommentVideoId(): String {
        return _commentVideoId
    }

    override fun getContent() = _commentInputContent


    // 获取视频详情接口回调
    override fun onGetCJVideoDetailsSuccess(bean: CJVideoDetailsBean?) {
        // A null bean adds nothing, yet play info is still requested.
        if (bean != null) {
            val newBean = CJVideoListBean().apply {
                videoId = bean.videoId
                videoDetailsBean = bean
                techId = bean.techId
                selectedMusicName = bean.selectedMusicName
                likeNum = bean.likeNum
            }
            _cJVideoList.add(newBean)//向服务端拉取数据
        }
        // Comment mode continues here: the play-info callback attaches the playable address to the
        // first list item.
        mTechVideoPlayView.post { mPresenter?.httpGetVideoPlayInfo() }//获取视频播放信息
    }

    // 获取作品视频详情返回
    override fun onGetCJVideoDetailsSuccess(bean: CJVideoDetailsBean?,isOver:Boolean) {
        // Attaches details to the first item whose videoId matches. A null bean matches only an
        // item whose id is an empty string.
        kotlin.run {
            for (index in 0 until _cJVideoList.size) {//向服务端拉取数据
                val item = _cJVideoList[index]
                if (item.videoId == (bean?.videoId ?: "")) {
                    item.videoDetailsBean = bean
                    break
                }
            }
        }
        // Waits until the last detail of the batch arrives before touching the view.
        if (!isOver) return

        // Load more appends only the new page. Otherwise the whole accumulated list replaces the
        // view.
        if (isHttpMoreData) { mTechVideoPlayView.addMoreData(_newCJVideoList); hideLoading() }
        else {
            // On the first full load, playback starts at the launching video. For ids [a,b,c] with
            // _videoId "b", the index is 1; with no match it stays 0.
            if (isFirstEnter && (_videoId.length > 0)) {// 作品视频列表跳转过来播放作品
                isFirstEnter = false
                var videoIndex = 0
                for (i in 0 until _cJVideoList.size) {
                    if (_cJVideoList[i].videoId == _videoId) {
                        videoIndex = i
                        break
                    }
                }
                mTechVideoPlayView.refreshVideoList(_cJVideoList,videoIndex)
            } else {
                mTechVideoPlayView.refreshVideoList(_cJVideoList)
            }
            hideLoading()
        }
    }

    // 获取视频播放信息接口回调
    override fun onGetVideoPlayInfoSuccess(bean: VideoPlayInfoBean?) {
        if (bean != null) {
            // Only the first item receives the address, which fits comment mode's single-item
            // list.
            val curVideoListBean = _cJVideoList.firstOrNull()
            val urlSource = UrlSource()
            // Format matching ignores case, and each mp4 entry overwrites the last, so the final
            // mp4 entry wins. With none, the uri stays unset.
            bean.playInfoList.forEach {
                if (it.format.contains("mp4", true))
                    urlSource.uri = it.playURL
            }
            curVideoListBean?.mUrlSource = urlSource
            mTechVideoPlayView.refreshVideoList(_cJVideoList)
            // Opens the comment dialog for item 0 only after the list is refreshed with playable
            // data.
            if (isShowCommentDialog) {
                mOnClickItemListener.onShowCommentDialog(0)
            }
        }
        hideLoading()
    }

    // 获取视频播放信息（更多）接口回调
    override fun onGetVideoPlayInfoSuccess(bean: VideoPlayInfoBean?, isOver: Boolean) {
        // Stores play info on the first item matching the videoBase id, mirroring the detail
        // overload.
        kotlin.run {
            for (index in 0 until _cJVideoList.size) {
                val item = _cJVideoList[index]
                if (item.videoId == (bean?.videoBase?.videoId ?: "")) {
                    item.videoPlayInfoBean = bean
                    break
                }
            }
        }
        // As with details, only the call with isOver true updates the list.
        if (!isOver) return

        if (isHttpMoreData) mTechVideoPlayView.addMoreData(_newCJVideoList)
        else {
            if (isFirstEnter && (_videoId.length > 0)) {// 作品视频列表跳转过来播放作品
                isFirstEnter = false
                var videoIndex = 0
                for (i in 0 until _cJVideoList.size) {
                    if (_cJVideoList[i].videoId == _videoId) {
                        videoIndex = i
                        break
                    }
                }
                mTechVideoPlayView.refreshVideoList(_cJVideoList,videoIndex)
            } else {
                mTechVideoPlayView.refreshVideoList(_cJVideoList)
            }
            hideLoading()
        }
    }

    // 获取视频播放凭证接口回调
    override fun onGetVideoPlayAuthSuccess(bean: VideoPlayTokenBean?) {

    }

    // 视频删除后回执
    override fun onVideoDeleteSuccess() {
        // In comment mode the only video is gone, so the screen closes. Otherwise the total drops
        // by one, keeping the load-more check in step with the shown list.
        mTechVideoPlayView.post {
            if (isCommentJump) finish()//评论跳转时删除后直接结束
            else {
                _productionTotal--
                mTechVideoPlayView.removeCurrentPlayVideo()//删除当前视频播放
            }
        }
    }

    override fun onHttpVideoCommentSuccess() {}

    override fun onFormatCommentListSuccess(list: MutableList<CommentDialogAdapter.Companion.GroupBean>) {}

    override fun onHttpVideoCommentLikeSuccess(isLike: Boolean) {}

    override fun onHttpVideoReplySuccess() {}

    override fun onHttpVideoReplyReplySuccess() {}

    override fun onGetVideoCommentListSuccess(list: MutableList<VideoCommentListBean>?, total: Int) {}

    @Subscribe
    fun onVideoCommentEventSuccess(e:VideoCommentEventSuccess) {
        // Adds one to the matching video's comment count, treating a missing count as 0. With no
        // videoDetailsBean the count is left unset. When no item matches, index 0 is refreshed.
        var newIndex = 0
        for (index in  mTechVideoPlayView.getDataList().indices) {
            if (mTechVideoPlayView.getDataList()[index].videoId == e.videoId) {
                newIndex = index
                val videoListBean = mTechVideoPlayView.getDataList()[index]
                val commentNum = (videoListBean.videoDetailsBean?.commentNum?:0) + 1
                videoListBean.videoDetailsBean?.commentNum = commentNum
                break
            }
        }
        mTechVideoPlayView.updateAdapterCommentNum(newIndex)//更新作品的评论数
    }

    override fun onVideoShareSuccess() {}

    override fun onVideoLikeSuccess(videoId: String, isLike: Boolean) {}

    /**
     * Requires a non-empty id and urlSource uri. State 2 shows the rejection reason and routes
     * through the save-or-delete choice; any other state asks for a plain delete confirmation.
     */
    private fun showDeleteDialog(bean:CJVideoListBean?) {
        bean?.apply {
            val videoId = this.videoId?:""
            if (videoId.isEmpty()) {
                showError("视频Id错误")
                return
            }
            val videoUrl = this.urlSource?.uri?:""
            if (videoUrl.isEmpty()) {
                showError("视频连接错误")
                return
            }
            if (this.state != 2) {
                // Confirming sets _videoId to this video and posts the delete.
                // onVideoDeleteSuccess then removes it from the player.
                AlertDialog
                        .Builder(this@TechPlayVideoActivity)
                        .setTitle("温馨提示")
                        .setMessage("确认是否删除")
                        .setPositiveButton("删除") { dialog, which ->
                            mTechVideoPlayView.post { _videoId = videoId;mPresenter?.httpVideoDelete() }
                            dialog.dismiss()
                        }
                        .setNegativeButton("取消") { dialog, which -> dialog.dismiss() }
                        .show()
            } else {
                AlertDialog
                        .Builder(this@TechPlayVideoActivity)
                        .setTitle("视频未通过")
                        .setMessage("拒绝原因:${this.reason?:""}")
                        .setPositiveButton("删除") { dialog, which ->
                            dialog.dismiss()
                            // The reason dialog is dismissed before the next choice opens, so only
                            // one dialog is shown at a time.
                            showDownloadDialog(videoId,videoUrl)
                        }
                        .setNegativeButton("取消") { dialog, which -> dialog.dismiss() }
                        .show()
            }
        }
    }

    //是否需要下载阿里云视频
    private fun showDownloadDialog(videoId: String,videoUrl:String) {
        // Save downloads first and deletes on completion through mOnDownloadListener. Direct
        // delete skips the download. Both set _videoId first so the delete targets this video.
        AlertDialog
                .Builder(this@TechPlayVideoActivity)
                .setTitle("温馨提示")
                .setMessage("删除前是否需要将视频保存到本地？")
                .setPositiveButton("保存") { dialog, which ->
                    dialog.dismiss()
                    mTechVideoPlayView.post { _videoId = videoId;mDownloadUtils.startDownload(this@TechPlayVideoActivity,videoUrl, mOnDownloadListener) }
                }
                .setNegativeButton("直接删除") { dialog, which ->
                    dialog.dismiss()
                    mTechVideoPlayView.post { _videoId = videoId;mPresenter?.httpVideoDelete() }
                }
                .show()
    }
}
