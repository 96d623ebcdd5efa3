/*
 * Binds ListPlayVideoChildBean items to video rows and forwards their button taps to one
 * OnItemBtnClick listener. onBindViewHolder lets the base adapter bind first, fills the row
 * through setValue, and then installs four click listeners. Each listener drops taps that
 * FastClickUtil reports as too fast and passes the row's position at click time to the listener.
 * The like tap also flips the heart icon and the count on screen before it reports.
 */
package com.torlemex.technician.ui.video.all

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.aliyun.svideo.common.utils.FastClickUtil
import com.torlemex.common.video.videolist.BaseVideoListAdapter
import com.torlemex.technician.R
import com.torlemex.technician.api.ListPlayVideoChildBean

/**
 * TikTok 列表样式的 recyclerViewAdapter
 */
class ListPlayVideoListAdapter(context: Context?) : BaseVideoListAdapter<ListPlayVideoListViewHolder, ListPlayVideoChildBean>(context) {

    companion object {
        val TAG: String = ListPlayVideoListAdapter::class.java.simpleName
    }

    /**
     * Receives every forwarded tap. While it is null the ?. calls are skipped, though the like tap
     * still changes the views.
     */
    private var mItemBtnClick: OnItemBtnClick? = null

    /**
     * Any exception from reading list, such as an out-of-range position, becomes null, which
     * setValue and the like handler treat as an item with no data.
     */
    private fun getItemData(position: Int): ListPlayVideoChildBean? {
        return try {
            list[position]
        } catch (e: Exception) {
            null
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ListPlayVideoListViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.list_item_list_play_video_child, viewGroup, false)
        return ListPlayVideoListViewHolder(view)
    }

    override fun onBindViewHolder(holder: ListPlayVideoListViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        // 设置item关联的数据
        holder.setValue(getItemData(position))
        // 以下就是按钮点击事件监听，在 ItemView 中的相关按钮 click 事件

        // 去评论
        holder.setClickFillInCommentListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (FastClickUtil.isFastClick()) {
                    return
                }
                // layoutPosition is read at tap time rather than captured at bind time, so the
                // callback gets the row's current place even after items have moved.
                mItemBtnClick?.onCommentClick(holder.layoutPosition)
            }
        })

        // 评论
        holder.setClickCommentListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (FastClickUtil.isFastClick()) {
                    return
                }
                mItemBtnClick?.onShowCommentDialog(holder.layoutPosition)
            }
        })

        // 分享
        holder.setClickShareListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (FastClickUtil.isFastClick()) {
                    return
                }
                mItemBtnClick?.onShareClick(holder.layoutPosition)
            }
        })

        // 点赞
        holder.setClickLikeHeartListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (FastClickUtil.isFastClick()) {
                    return
                }
                val itemData = getItemData(holder.layoutPosition)
                val isLike = itemData?.isLike

                // 点击后切换为相反的点赞状态
                val imageId = if (isLike == 1) {
                    // The icon shows the opposite of the stored state. A liked item (isLike 1)
                    // gets the normal heart, and any other value, including null, gets the filled
                    // heart.
                    R.mipmap.iv_cj_video_play_operation_like_heart_normal
                } else {
                    R.mipmap.iv_cj_video_play_operation_like_heart
                }
                var likeNum = itemData?.likeNum ?: 0
                // The count flips the same way. For example, likeNum 5 with isLike 1 shows 4, and
                // with isLike 0 it shows 6. A null likeNum counts as 0, and 0 with isLike 1 stays
                // 0.
                likeNum = if (itemData?.isLike == 1) {
                    if (likeNum > 0) --likeNum else likeNum
                } else {
                    ++likeNum
                }
                // Only the views change here. The bean keeps its isLike and likeNum, so a later
                // bind shows the stored values again unless the data is updated elsewhere.
                val likeHeartView = holder.itemView.findViewById<AppCompatImageView>(R.id.iv_list_item_list_play_video_child_operation_like_heart)
                likeHeartView.setImageResource(imageId)
                val likeNumView = holder.itemView.findViewById<AppCompatTextView>(R.id.tv_list_item_list_play_video_child_operation_like_num)
                likeNumView.text = likeNum.toString()

                // Reported after the views are updated, with the same tap-time position.
                mItemBtnClick?.onLikeClick(holder.layoutPosition)
            }
        })
    }

    /**
     *  具体点击事件回调接口
     */
    interface OnItemBtnClick {

        fun onHeadViewClick(position: Int)

        fun onFollowClick(position: Int)

        fun onLikeClick(position: Int)

        fun onCommentClick(position: Int)

        fun onShareClick(position: Int)

        fun onShowCommentDialog(position: Int)

    }

    /**
     * Passing null stops forwarding taps.
     */
    fun setItemBtnClick(btnClick: OnItemBtnClick?) {
        this.mItemBtnClick = btnClick
    }

}
