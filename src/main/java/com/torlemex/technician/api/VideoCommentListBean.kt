/*
 * Holds one video comment in three nested levels: the comment, its CommentReply list, and each
 * reply's ReplyReply list. Every field is nullable except the lists' element types. On both reply
 * levels the like flag and likeNum are var, so a like can be toggled on the object in place.
 */
package com.torlemex.technician.api

/**
 * 视频评论：评论本身、它的回复（commentReply），及每条回复下的回复（replyReply）。
 * type 为评论人类型（1 用户，2 技师）；is*Like 为 1 表示当前技师已点赞；时间为秒
 */
data class VideoCommentListBean(
    val commentId: Int?,
    val content: String?,
    val createTime: Long?,
    val isCommentLike: Int?,
    val likeNum: Int?,
    val photoPath: String?,
    val cityName: String?,
    val districtName: String?,
    val type: Int?,
    val userId: Int?,
    val userName: String?,
    val commentReply: List<CommentReply>?,
    val techId: Int?,
) {
    /**
     * CommentDialogAdapter's like toggle edits isReplyLike and likeNum on this object and keeps
     * likeNum at zero or above.
     */
    data class CommentReply(
        val replyId: Int?,
        val content: String?,
        val createTime: Long?,
        var isReplyLike: Int?,
        var likeNum: Int?,
        val photoPath: String?,
        val type: Int?,
        val replyUserId: Int?,
        val replyUserName: String?,
        val replyReply: List<ReplyReply>?,
    )

    data class ReplyReply(
        val replyReplyId: Int?,
        val content: String?,
        val createTime: Long?,
        var isReplyReplyLike: Int?,
        var likeNum: Int?,
        val photoPath: String?,
        val type: Int?,
        val replyReplyUserId: Int?,
        val replyReplyUserName: String?,
        /** 被回复人的名字 */
        val toUserName: String?,
    )
}
