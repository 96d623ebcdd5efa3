/*
 * Binds each comment group to an item that holds its own nested ChildAdapter for the replies
 * flattened into childList. A like tap flips the flag and count on the bound object in place,
 * redraws the heart and count through setLike, then reports the new state; a tap on text reports
 * which comment or reply was chosen. A group with replies shows an expand button with their count
 * instead of its list until clickExpansionChild is true. Times are shown relative to the value
 * given to setCurTimeLong and stay blank until one is set.
 */
package com.torlemex.technician.dialog.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.glideCircleCropLoader
import com.torlemex.baselib.utils.TimeUtils2
import com.torlemex.technician.R
import com.torlemex.technician.api.VideoCommentListBean

/**
 * 视频评论弹框列表：一条评论（组）及其回复、回复的回复（子项，点“展开”后显示）
 */
class CommentDialogAdapter :
    BaseQuickAdapter<CommentDialogAdapter.Companion.GroupBean, BaseViewHolder>(R.layout.list_item_dialog_comment_group),
    LoadMoreModule {

    companion object {
        /**
         * Same fields as VideoCommentListBean, except that the like flag and count are var so a
         * tap can change them in place.
         */
        data class GroupBean(
            val commentId: Int?,
            val content: String?,
            val createTime: Long?,
            var isCommentLike: Int?,
            var likeNum: Int?,
            val photoPath: String?,
            val cityName: String?,
            val districtName: String?,
            val type: Int?,
            val userId: Int?,
            val userName: String?,
            val commentReply: List<VideoCommentListBean.CommentReply>?,
            val techId: Int?,
        ) {
            /** 回复及回复的回复，按顺序平铺 */
            var childList: MutableList<ChildBean>? = null

            /** 是否已展开回复 */
            var clickExpansionChild = false
        }

        /** 一个子项：回复（commentReply）或回复的回复（replyReply） */
        class ChildBean {
            /**
             * When both are set, ChildAdapter's display and toggleLike both use replyReply.
             */
            var commentReply: VideoCommentListBean.CommentReply? = null
            var replyReply: VideoCommentListBean.ReplyReply? = null
        }
    }

    interface OnClickItemListener {
        fun onCommentReply(position: Int)
        fun onReplyReply(groupPosition: Int, childPosition: Int)

        /** isLike: 点击后的状态（true 点赞，false 取消） */
        fun onLike(groupPosition: Int, childPosition: Int, isReply: Boolean, isLike: Boolean)
    }

    /**
     * The reference time passed to TimeUtils2.getStandardDate with each timestamp; while it is 0,
     * timeText returns an empty string.
     */
    private var mCurTimeLong = 0L
    private var mClickItemListener: OnClickItemListener? = null

    fun setCurTimeLong(time: Long) {
        mCurTimeLong = time
    }

    fun setClickItemListener(listener: OnClickItemListener?) {
        mClickItemListener = listener
    }

    private fun timeText(createTime: Long?): String {
        // createTime is multiplied by 1000 to match the reference's scale; a null time becomes 0.
        val time = (createTime ?: 0L) * 1000
        return if (mCurTimeLong > 0) TimeUtils2.getStandardDate(mCurTimeLong, time) else ""
    }

    override fun convert(holder: BaseViewHolder, item: GroupBean) {
        holder.getView<AppCompatImageView>(R.id.iv_list_item_dialog_comment_head)
            .glideCircleCropLoader(view = holder.itemView, url = item.photoPath)
        // Null or empty parts are skipped: city "A" and district "B" give "A-B", city alone gives
        // "A", and neither gives "".
        val area = listOf(item.cityName, item.districtName).filter { !it.isNullOrEmpty() }.joinToString("-")
        // Time and area are joined by two spaces and trimmed, so a missing time or area leaves no
        // stray spaces at the ends.
        holder.setText(R.id.tv_list_item_dialog_comment_name, item.userName)
            .setText(R.id.tv_list_item_dialog_comment_content, item.content)
            .setText(R.id.tv_list_item_dialog_comment_time, "${timeText(item.createTime)}  $area".trim())
        setLike(holder.itemView, item.isCommentLike == 1, item.likeNum ?: 0)
        // Handlers are set on every bind because holders are reused; layoutPosition is read at
        // click time, so it reflects moves made after binding.
        holder.getView<View>(R.id.tv_list_item_dialog_comment_content).setOnClickListener {
            mClickItemListener?.onCommentReply(holder.layoutPosition)
        }
        holder.getView<View>(R.id.btn_list_item_dialog_comment_like).setOnClickListener {
            // The new state is the opposite of the stored one. Unliking at 0 stays at 0 (0 - 1 is
            // clamped), and liking with a null count gives 1.
            val isLike = item.isCommentLike != 1
            item.isCommentLike = if (isLike) 1 else 0
            item.likeNum = ((item.likeNum ?: 0) + if (isLike) 1 else -1).coerceAtLeast(0)
            setLike(holder.itemView, isLike, item.likeNum ?: 0)
            // Child position -1 and isReply false mark a like on the comment itself.
            mClickItemListener?.onLike(holder.layoutPosition, -1, false, isLike)
        }

        val rv = holder.getView<RecyclerView>(R.id.rv_list_item_dialog_comment_child)
        val expand = holder.getView<View>(R.id.btn_list_item_dialog_comment_expansion)
        // A new ChildAdapter and LayoutManager are made on each bind, so nothing from the holder's
        // previous group carries over.
        val childAdapter = ChildAdapter()
        rv.layoutManager = LinearLayoutManager(rv.context)
        rv.adapter = childAdapter
        // Captures this bind's item and holder; the group position is read when a child is tapped,
        // not when it is bound.
        childAdapter.onClickChild = { childPosition, isLikeClick ->
            val groupPosition = holder.layoutPosition
            if (isLikeClick) {
                val child = item.childList?.getOrNull(childPosition)
                // A child index outside childList toggles nothing and reports false.
                val isLike = child?.let { toggleLike(it) } ?: false
                // Only the tapped row is rebound, which redraws its heart and count from the
                // changed bean.
                childAdapter.notifyItemChanged(childPosition)
                mClickItemListener?.onLike(groupPosition, childPosition, true, isLike)
            } else {
                mClickItemListener?.onReplyReply(groupPosition, childPosition)
            }
        }
        val childCount = item.childList?.size ?: 0
        // Three cases: with no replies, both list and button are hidden; once expanded, the list
        // shows; otherwise the button shows the count, for example "展开3条回复" for three children.
        if (childCount == 0 || item.clickExpansionChild) {
            expand.visibility = View.GONE
            rv.visibility = if (childCount == 0) View.GONE else View.VISIBLE
            childAdapter.setNewInstance(item.childList)
        } else {
            rv.visibility = View.GONE
            expand.visibility = View.VISIBLE
            holder.setText(R.id.btn_list_item_dialog_comment_expansion, "展开${childCount}条回复")
            // The button's handler is built from the list, its adapter and this group.
            expand.setOnClickListener(InitChildRecyclerClickListener(rv, childAdapter, item))
        }
    }

    /** Flips the like of a reply or reply to a reply; returns the new state. */
    private fun toggleLike(child: ChildBean): Boolean {
        // A reply-to-reply is checked first, so a child that holds both changes only replyReply;
        // likeNum is kept at zero or above.
        child.replyReply?.let {
            val isLike = it.isReplyReplyLike != 1
            it.isReplyReplyLike = if (isLike) 1 else 0
            it.likeNum = ((it.likeNum ?: 0) + if (isLike) 1 else -1).coerceAtLeast(0)
            return isLike
        }
        child.commentReply?.let {
            val isLike = it.isReplyLike != 1
            it.isReplyLike = if (isLike) 1 else 0
            it.likeNum = ((it.likeNum ?: 0) + if (isLike) 1 else -1).coerceAtLeast(0)
            return isLike
        }
        // A child with neither object set changes nothing and reports false.
        return false
    }

    /**
     * 回复列表：回复显示“名字”，回复的回复显示“名字 ▸ 被回复人”
     */
    inner class ChildAdapter : BaseQuickAdapter<ChildBean, BaseViewHolder>(R.layout.list_item_dialog_comment_child) {

        /** (childPosition, isLikeClick) */
        var onClickChild: ((Int, Boolean) -> Unit)? = null

        override fun convert(holder: BaseViewHolder, item: ChildBean) {
            val reply = item.commentReply
            val replyReply = item.replyReply
            // A reply-to-reply from "A" to "B" shows "A ▸ B", with a missing name becoming an
            // empty string; a plain reply shows replyUserName.
            val name = replyReply?.let { "${it.replyReplyUserName ?: ""} ▸ ${it.toUserName ?: ""}" } ?: reply?.replyUserName
            val photo = replyReply?.photoPath ?: reply?.photoPath
            // Each value falls back from replyReply to reply, so the row shows whichever level the
            // child holds.
            val isLike = if (replyReply != null) replyReply.isReplyReplyLike == 1 else reply?.isReplyLike == 1
            val likeNum = replyReply?.likeNum ?: reply?.likeNum ?: 0
            holder.getView<AppCompatImageView>(R.id.iv_list_item_dialog_comment_head)
                .glideCircleCropLoader(view = holder.itemView, url = photo)
            holder.setText(R.id.tv_list_item_dialog_comment_name, name)
                .setText(R.id.tv_list_item_dialog_comment_content, replyReply?.content ?: reply?.content)
                .setText(R.id.tv_list_item_dialog_comment_time, timeText(replyReply?.createTime ?: reply?.createTime))
            setLike(holder.itemView, isLike, likeNum)
            holder.getView<View>(R.id.tv_list_item_dialog_comment_content).setOnClickListener {
                // The child reports only its position and which part was tapped; the handler set
                // in the group's convert decides what happens.
                onClickChild?.invoke(holder.layoutPosition, false)
            }
            holder.getView<View>(R.id.btn_list_item_dialog_comment_like).setOnClickListener {
                onClickChild?.invoke(holder.layoutPosition, true)
            }
        }
    }

    /**
     * Views are found from the row's root, so group rows and child rows both use it by passing
     * their own itemView, with the same ids.
     */
    private fun setLike(itemView: View, isLike: Boolean, likeNum: Int) {
        itemView.findViewById<AppCompatImageView>(R.id.iv_list_item_dialog_comment_like).setImageResource(
            if (isLike) R.mipmap.iv_cj_video_play_operation_like_heart else R.mipmap.iv_cj_video_play_operation_like_heart_normal
        )
        itemView.findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_list_item_dialog_comment_like_num).text = likeNum.toString()
    }
}
