/*
 * Sends the comment thread requests for a video: the paged comment list, a new comment, a reply to
 * a comment, a reply within a reply, and liking or unliking any of these. The first three pass
 * their arguments straight to the API service. The last two build a map where -1 marks an id that
 * is not set, leave that key out, and add the current longitude and latitude from
 * UserCurrentLaLongHelp. Each returns null when retrofitFactory is null.
 */
package com.torlemex.technician.ui.video.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.common.utils.location.UserCurrentLaLongHelp
import com.torlemex.technician.api.ApiTechService
import com.torlemex.technician.api.VideoCommentListBean
import com.torlemex.technician.ui.video.mvp.contract.VideoCommentContract
import io.reactivex.rxjava3.core.Observable

class VideoCommentModel : BaseModel(), VideoCommentContract.Model {

    override fun getVideoCommentList(techId: Int, videoId: String, pn: Int): Observable<HttpPageResult<VideoCommentListBean>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.getVideoCommentList(techId, videoId, pn)
    }

    override fun videoComment(techId: Int, videoId: String, content: String): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.postVideoComment(techId, videoId, content)
    }

    override fun videoReply(techId: Int, commentId: Int, content: String): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.postVideoCommentReply(techId, commentId, content)
    }

    override fun videoReplyReply(
        techId: Int,
        replyId: Int,
        replyReplyId: Int,
        content: String
    ): Observable<HttpResult<Any>>? {
        // For example, replyId 12 with replyReplyId -1 sends techId, replyId 12, content, lon and
        // lat, with no replyReplyId key.
        val hashMap = mutableMapOf<String, Any>().apply {
            put("techId", techId)
            if (replyId != -1) {
                put("replyId", replyId)
            }
            if (replyReplyId != -1) {
                put("replyReplyId", replyReplyId)
            }
            put("content", content)
            // The coordinates are read when the call is made, so each request carries what
            // UserCurrentLaLongHelp returns at that moment.
            put("lon", UserCurrentLaLongHelp.getLongitude())
            put("lat", UserCurrentLaLongHelp.getLatitude())
        }
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.postVideoCommentReplyReply(hashMap)
    }

    override fun videoCommentLike(
        techId: Int,
        commentId: Int,
        replyId: Int,
        replyReplyId: Int,
        isLike: Boolean
    ): Observable<HttpResult<Any>>? {
        // The same -1 rule decides which of commentId, replyId and replyReplyId are sent; every id
        // other than -1 is included, so passing several sends them all together.
        val hashMap = mutableMapOf<String, Any>().apply {
            put("techId", techId)
            if (commentId != -1) {
                put("commentId", commentId)
            }
            if (replyId != -1) {
                put("replyId", replyId)
            }
            if (replyReplyId != -1) {
                put("replyReplyId", replyReplyId)
            }
            put("lon", UserCurrentLaLongHelp.getLongitude())
            put("lat", UserCurrentLaLongHelp.getLatitude())
        }
        // isLike only picks the endpoint; the map is identical for liking and cancelling.
        return if (isLike) {
            retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
                ?.postVideoCommentLike(hashMap)
        } else {
            retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
                ?.postVideoCommentLikeCancel(hashMap)
        }
    }
}
