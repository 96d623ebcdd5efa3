/*
 * Shows a video's comment list in a dialog and lets the user comment on the video, reply to
 * comments and replies, and like them. The companion show() puts the video id and author id into
 * the arguments, and setArguments copies them into fields before the view exists. Once the view is
 * built, createLater wires the refresh layout, the list and the buttons, then triggers a page-1
 * load through the presenter. The presenter reports back through the View callbacks: the total
 * arrives in onGetVideoCommentListSuccess and the grouped rows in onFormatCommentListSuccess,
 * while every successful post reloads from page 1. Text typed in the input dialog is held in
 * _content so that getContent() can return it to the presenter.
 */
package com.torlemex.technician.dialog

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ui.BaseMvpDialogFragment
import com.torlemex.common.decoration.manager.SmoothScrollLayoutManager
import com.torlemex.common.setupDefaultColors
import com.torlemex.technician.R
import com.torlemex.technician.api.VideoCommentListBean
import com.torlemex.technician.dialog.adapter.CommentDialogAdapter
import com.torlemex.technician.dialog.adapter.CommentDialogAdapter.Companion.GroupBean
import com.torlemex.technician.ui.video.mvp.contract.VideoCommentContract
import com.torlemex.technician.ui.video.mvp.presenter.VideoCommentPresenter

class CommentDialogFragment : BaseMvpDialogFragment<VideoCommentContract.View, VideoCommentPresenter>(),
    VideoCommentContract.View {
    /**
     * 视频id
     */
    private var _videoId: String = ""

    /**
     * 视频作者id
     */
    private var _videoAuthorId: Int = -1

    /**
     * 评论内容
     */
    private var _content = ""

    /**
     * 评论总数
     */
    private var _total: Int = -1

    /**
     * 页数
     */
    private var _page: Int = 1

    /**
     * 被回复评论的position
     */
    private var _groupPosition: Int = -1
    /**
     * Set only by onCommentReply in the shown code, which stores the tapped group and resets this
     * child position to -1.
     */
    private var _childPosition: Int = -1


    /**
     * 下拉刷新监听
     */
    private val mOnRefreshListener: OnRefreshListener by lazy {
        // Every reload goes through this listener: it shows the spinner, resets paging to page 1
        // and asks the presenter for that page, so any in-progress paging is discarded.
        return@lazy OnRefreshListener {
            requireView().findViewById<SwipeRefreshLayout>(R.id.srl_dialog_comment).isRefreshing = true
            _page = 1
            mPresenter?.httpGetVideoCommentList(_page)
        }
    }

    // 评论适配器
    private val mAdapter: CommentDialogAdapter by lazy {
        CommentDialogAdapter()
    }

    companion object {
        // 视频id
        private const val parameter_video_id = "parameter_video_id"

        // 视频作者id
        private const val parameter_video_author_id = "parameter_video_author_id"

        /**
         * Arguments go into a Bundle so they survive fragment recreation; the class name is used
         * as the fragment tag.
         */
        fun show(manager: FragmentManager, videoId: String, videoAuthorId: Int) {
            val bundle = Bundle()
            bundle.putString(parameter_video_id, videoId)
            bundle.putInt(parameter_video_author_id, videoAuthorId)
            val fragment = CommentDialogFragment()
            fragment.arguments = bundle
            fragment.show(manager, fragment.javaClass.name)
        }
    }

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        // Missing keys fall back to "" and -1, and an empty video id makes createLater dismiss the
        // dialog at once.
        _videoId = args?.getString(parameter_video_id, "") ?: ""
        _videoAuthorId = args?.getInt(parameter_video_author_id, -1) ?: -1
    }

    override fun createPresenter(): VideoCommentPresenter {
        return VideoCommentPresenter()
    }

    // 设置弹框高度
    override fun settingHeight(): Int {
        // The height is a fixed fraction of the screen height, truncated by toInt: a 2000 px
        // screen gives 1513.51, so 1513 px.
        return (resources.displayMetrics.heightPixels * 0.7567567567567568).toInt()
    }

    // 加载布局
    override fun afterLayoutRes(): Int {
        return R.layout.dialog_comment
    }

    override fun createLater(view: View) {
        // Without a video id nothing can be loaded, so the dialog closes before any view setup or
        // request happens.
        if (_videoId.isEmpty()) {
            dismiss()
            return
        }
        initSwipeRefreshLayout()
        initRecycler()
        initEvent()
        // Posting to the root view runs the first load after the current layout pass rather than
        // during view creation.
        requireView().findViewById<ConstraintLayout>(R.id.cl_dialog_comment_root).post {
            mOnRefreshListener.onRefresh()
        }
    }

    /**
     * 视频Id
     */
    override fun getCommentVideoId(): String {
        return _videoId
    }

    override fun getContent(): String {
        return _content
    }

    /**
     * 视频评论列表获取成功
     */
    override fun onGetVideoCommentListSuccess(list: MutableList<VideoCommentListBean>?, total: Int) {
        // The list argument is not used here; rows reach the adapter through
        // onFormatCommentListSuccess. Only the total is kept, and the load-more check compares
        // against it.
        val textAll = "共${total}条评论"
        requireView().findViewById<AppCompatTextView>(R.id.tv_dialog_comment_all_num).text = textAll
        _total = total
        mAdapter.setCurTimeLong(System.currentTimeMillis())
    }

    /**
     * 给视频评论成功  // 回复评论成功  // 回复回复成功
     */
    override fun onHttpVideoCommentSuccess() {
        // Each of these success callbacks reloads from page 1, so the new comment or reply appears
        // at its server-given position.
        requireView().findViewById<ConstraintLayout>(R.id.cl_dialog_comment_root).post {
            mOnRefreshListener.onRefresh()
        }
    }

    override fun onHttpVideoReplySuccess() {
        requireView().findViewById<ConstraintLayout>(R.id.cl_dialog_comment_root).post {
            mOnRefreshListener.onRefresh()
        }
    }

    override fun onHttpVideoReplyReplySuccess() {
        requireView().findViewById<ConstraintLayout>(R.id.cl_dialog_comment_root).post {
            mOnRefreshListener.onRefresh()
        }
    }

    /**
     * 评论列表格式化成功
     */
    override fun onFormatCommentListSuccess(list: MutableList<GroupBean>) {
        // Page 1 replaces the rows; later pages copy the current rows and append. For example, 20
        // rows on screen plus 10 from page 2 gives 30 rows passed to setList.
        val data = mutableListOf<GroupBean>()
        if (_page != 1) {
            data.addAll(mAdapter.data)
        }
        data.addAll(list)
        if (_page == 1) {
            mAdapter.setNewInstance(data)
        } else {
            mAdapter.setList(data)
        }
    }

    /**
     * 点赞成功
     */
    override fun onHttpVideoCommentLikeSuccess(isLike: Boolean) {
    }

    override fun showLoading() {
        // The spinner is forced on only when _page is -1; for ordinary loads the refresh listener
        // has already turned it on.
        if (_page == -1) {
            if (!requireView().findViewById<SwipeRefreshLayout>(R.id.srl_dialog_comment).isRefreshing) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.srl_dialog_comment).isRefreshing = true
            }
        }
    }

    override fun hideLoading() {
        if (requireView().findViewById<SwipeRefreshLayout>(R.id.srl_dialog_comment).isRefreshing) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.srl_dialog_comment).isRefreshing = false
        }
        // Clearing the load-more state lets the adapter fire the next load-more when the user
        // reaches the end again.
        mAdapter.loadMoreModule.loadMoreComplete()
    }

    // 初始化下拉刷新布局
    private fun initSwipeRefreshLayout() {
        val mSwipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.srl_dialog_comment)
        mSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener)
        mSwipeRefreshLayout.setupDefaultColors()
    }

    // 初始化数据列表
    private fun initRecycler() {
        // 评论列表
        val mRecyclerView = requireView().findViewById<RecyclerView>(R.id.rv_dialog_comment)
        mRecyclerView?.layoutManager =
            SmoothScrollLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        mRecyclerView?.adapter = mAdapter
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            // Compares the number of top-level rows held by the adapter with the server total.
            // Because _total starts at -1, any size satisfies this before the first total arrives.
            // For example, with a total of 45 and 40 rows the next page is requested, and with 45
            // rows loading ends.
            if (mAdapter.data.size >= _total) {
                mAdapter.loadMoreModule.loadMoreEnd()
            } else {
                _page += 1
                mPresenter?.httpGetVideoCommentList(_page)
            }
        }
        mAdapter.setClickItemListener(object : CommentDialogAdapter.OnClickItemListener {
            /** 评论视频 **/
            override fun onCommentReply(position: Int) {
                _groupPosition = position
                _childPosition = -1
                val bean = mAdapter.getItem(position)
                // A missing id becomes -1 and is still sent to httpVideoReply.
                val commentId = bean.commentId?.toInt() ?: -1
                val userName = bean.userName ?: ""
                showCommentInputDialog("回复${userName}") {
                    // 回复评论
                    mPresenter?.httpVideoReply(commentId)
                }
            }

            /** 评论回复 **/
            override fun onReplyReply(groupPosition: Int, childPosition: Int) {
                var commentId = -1
                var replyId = -1
                val bean = mAdapter.getItem(groupPosition)
                val childData = bean.childList ?: mutableListOf()
                // A group with no children has nothing to reply to, so the tap is ignored.
                if (childData.isEmpty()) {
                    return
                }
                var userName = ""
                val itemBean = childData[childPosition]
                itemBean.commentReply?.run {
                    commentId = this.replyId?.toInt() ?: -1
                    userName = this.replyUserName ?: ""
                }
                // When an item has both parts, the replyReply name replaces the commentReply name
                // in the hint, while commentId still comes from commentReply.
                itemBean.replyReply?.run {
                    replyId = this.replyReplyId?.toInt() ?: -1
                    userName = this.replyReplyUserName ?: ""
                }
                showCommentInputDialog("回复${userName}") {
                    // 回复回复
                    mPresenter?.httpVideoReplyReply(commentId, replyId)
                }
            }

            /** 点赞 **/
            override fun onLike(groupPosition: Int, childPosition: Int, isReply: Boolean, isLike: Boolean) {
                val bean = mAdapter.getItem(groupPosition)
                var commentId = -1
                var replyId = -1
                var replyReplyId = -1
                // 给评论点赞
                if (groupPosition != -1 && !isReply) {
                    commentId = bean.commentId?.toInt() ?: -1
                }
                // 给回复或回复的回复点赞
                if (childPosition != -1 && isReply) {
                    val childData = bean.childList ?: mutableListOf()
                    if (childData.isEmpty()) {
                        return
                    }
                    val itemBean = childData[childPosition]
                    // 点赞回复
                    itemBean.commentReply?.run {
                        replyId = this.replyId?.toInt() ?: -1
                    }
                    // 点赞回复的回复
                    itemBean.replyReply?.run {
                        replyReplyId = this.replyReplyId?.toInt() ?: -1
                    }
                }
                mPresenter?.httpVideoCommentLike(commentId, replyId, replyReplyId, isLike)
            }

        })
    }

    // 初始化事件监听
    private fun initEvent() {
        // With no logged-in technician the id is -1, so the video counts as someone else's and the
        // first hint is shown.
        val techId = LoginResultHelp.getTech()?.techId ?: -1
        val videoAuthorId = _videoAuthorId
        val textHint = if (videoAuthorId != techId || videoAuthorId == -1) {
            "点赞是喜欢，评论是真爱"
        } else {
            "对自己的视频发表下评论吧"
        }
        // 评论视频
        requireView().findViewById<AppCompatTextView>(R.id.btn_dialog_comment).text = textHint
        requireView().findViewById<AppCompatTextView>(R.id.btn_dialog_comment).setOnClickListener {
            // The input dialog always gets the first hint text, whatever hint the button is
            // showing.
            showCommentInputDialog("点赞是喜欢，评论是真爱") {
                // 请求接口
                requireView().findViewById<ConstraintLayout>(R.id.cl_dialog_comment_root).post {
                    mPresenter?.httpVideoComment()
                }
            }
        }
        // 关闭弹框
        requireView().findViewById<FrameLayout>(R.id.btn_dialog_comment_close).setOnClickListener {
            dismiss()
        }
    }

    /**
     * 弹出评论框
     */
    private fun showCommentInputDialog(hint: String, callback: () -> Unit) {
        // The text is stored before the callback runs because the presenter's request reads it
        // back through getContent().
        CommentInputDialogFragment.show(childFragmentManager, hint) {
            _content = it
            callback.invoke()
        }
    }


}
