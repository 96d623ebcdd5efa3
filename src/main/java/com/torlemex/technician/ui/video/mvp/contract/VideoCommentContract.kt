/*
 * Declares the video comment panel's calls: paging the comment list, posting a comment, replying
 * to a comment or to a reply, and liking any of these. The Presenter methods take no text or video
 * id, while the View exposes getContent and getCommentVideoId; results come back as raw pages, as
 * GroupBean lists for the dialog adapter, or as one success callback per action.
 */
package com.torlemex.technician.ui.video.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.technician.api.VideoCommentListBean
import com.torlemex.technician.dialog.adapter.CommentDialogAdapter
import io.reactivex.rxjava3.core.Observable

interface VideoCommentContract{
    interface View : BaseContract.View {
        fun getContent(): String
        fun getCommentVideoId(): String
        fun onGetVideoCommentListSuccess(list: MutableList<VideoCommentListBean>?, total: Int)
        fun onFormatCommentListSuccess(list: MutableList<CommentDialogAdapter.Companion.GroupBean>)
        fun onHttpVideoCommentSuccess()
        fun onHttpVideoReplySuccess()
        fun onHttpVideoReplyReplySuccess()
        fun onHttpVideoCommentLikeSuccess(isLike:Boolean)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetVideoCommentList(pn:Int)
        fun httpVideoComment()
        /**
         * The three ids default to -1, so a caller sets only the level it targets; isLike follows
         * them with no default and must be passed by name whenever an id is left out.
         */
        fun httpVideoCommentLike(
            commentId:Int = -1,
            replyId:Int = -1,
            replyReplyId:Int = -1,
            isLike:Boolean
        )
        fun httpVideoReply(commentId:Int)
        fun httpVideoReplyReply(replyId:Int = -1,replyReplyId:Int = -1)

    }

    interface Model : BaseContract.Model {
        fun getVideoCommentList(
            techId: Int,
            videoId: String,
            pn: Int
        ): Observable<HttpPageResult<VideoCommentListBean>>?

        fun videoComment(techId: Int, videoId: String, content: String): Observable<HttpResult<Any>>?

        fun videoCommentLike(
            techId: Int,
            commentId:Int,
            replyId:Int,
            replyReplyId:Int,
            isLike:Boolean
        ): Observable<HttpResult<Any>>?

        fun videoReply(techId: Int, commentId: Int, content: String): Observable<HttpResult<Any>>?
        fun videoReplyReply(
            techId: Int,
            replyId:Int,
            replyReplyId:Int,
            content: String
        ): Observable<HttpResult<Any>>?

    }
}
